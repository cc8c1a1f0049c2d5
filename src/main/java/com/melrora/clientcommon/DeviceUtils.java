/*
 * Supplies a device identifier and a MAC address. getDeviceId tries sources in a fixed order:
 * DeviceIdProvider, the id saved in preferences, the telephony device id, ANDROID_ID, then a
 * generated "ID_" value. Whatever the fallback chain produces is saved, so later runs return the
 * same id. getMacAddress asks the Wi-Fi service when the active network is Wi-Fi and otherwise
 * scans the network interfaces.
 */
package com.melrora.clientcommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melrora.clientcommon.passport.DeviceIdProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class DeviceUtils {

	private static String userUrlKey = "ro.stb.user.url";

	private static String macAddressCache;
	private static String ipAddressCache;
	private static String deviceId;
	private static String channelCache;
	private static String userUrlCache;

	/** 生成平台设备的设备ID时,用作同步对象 */
	private static final Object deviceIdLock = new Object();

	private static String getLocalMacAddress() {
		String macAddress = null;
		try {
			Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface
					.getNetworkInterfaces();
			NetworkInterface networkInterface;
			InetAddress inetAddr;
			// The break leaves only the inner loop, so the scan continues and a later matching
			// interface overwrites the result. An interface with no hardware address yields an
			// empty string rather than null.
			while (networkInterfaceEnum.hasMoreElements()) {
				networkInterface = networkInterfaceEnum.nextElement();
				Enumeration<InetAddress> inetEnum = networkInterface
						.getInetAddresses();
				while (inetEnum.hasMoreElements()) {
					inetAddr = inetEnum.nextElement();
					if (inetAddr instanceof Inet4Address
							&& !inetAddr.isLoopbackAddress()) {
						byte[] mac = networkInterface.getHardwareAddress();
						StringBuilder sBuilder = new StringBuilder();
						if (null != mac && mac.length > 1) {
							sBuilder.append(formatByte(mac[0]))
									.append(":").append(formatByte(mac[1]))
									.append(":").append(formatByte(mac[2]))
									.append(":").append(formatByte(mac[3]))
									.append(":").append(formatByte(mac[4]))
									.append(":").append(formatByte(mac[5]));
						}
						macAddress = sBuilder.toString();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	private static String formatByte(byte b) {
		// Shifts negative bytes into 0..255 before formatting, with no leading zero. For example,
		// byte -1 becomes 255, written "ff", and byte 10 is written "a".
		return Integer.toHexString((b < 0) ? b + 256 : (b));
	}

	public static String getDeviceId(Context context) {
		// The provider is asked outside the lock each time the cached id is blank. The lock guards
		// only the slower fallback chain and its preference write.
		if (CommonUtils.isBlank(deviceId)) {
			deviceId = DeviceIdProvider.getInstance(context).getDeviceId();
			if (CommonUtils.isBlank(deviceId)) {
				synchronized (deviceIdLock) {// 需要考虑多个线程同时调用的情况
					if (CommonUtils.isBlank(deviceId)) {
						String tempDeviceId = (String) PreferenceHelper
								.getInstance(context).get(2, "item_device_id",null);
						if (CommonUtils.isBlank(tempDeviceId)) {

							try {
								tempDeviceId = ((TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE))
										.getDeviceId();
							} catch (SecurityException e) {
								// Refused without READ_PHONE_STATE and on API 29+: fall back below.
							}
							if (CommonUtils.isBlank(tempDeviceId)) {
								tempDeviceId = Settings.Secure.getString(
										context.getContentResolver(),
										Settings.Secure.ANDROID_ID);
							}
							// 拿不到任何可以标识设备的信息"ID_"+时间
							if (CommonUtils.isBlank(tempDeviceId)) {
								// The value is saved right after this, so later calls and runs
								// read it back from preferences instead of generating a new one.
								tempDeviceId = "ID_" + System.nanoTime();
							}

							PreferenceHelper.getInstance(context).put(2, "item_device_id", tempDeviceId);
						}

						deviceId = tempDeviceId;
					}
				}
			}
		}
		return deviceId;
	}

	public static String getMacAddress(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String macAddress = null;
		if (info == null) {
			macAddress = getLocalMacAddress();
		} else {
			// With no active network, or a non-Wi-Fi one, the interface scan is used. Only a
			// network whose type name matches "WIFI", ignoring case, goes to WifiManager.
			if (info.getTypeName().equalsIgnoreCase("WIFI")) {
				macAddress = ((WifiManager) context
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getMacAddress();
			} else {
				macAddress = getLocalMacAddress();
			}
		}
		return macAddress;
	}

}
