/*
 * Loads app metadata from the package manager once and caches it in static fields, using
 * double-checked locking with one lock object per field. The loaders swallow every exception and
 * return an empty string or -1. Three of the loaders look up the package name through
 * getPackageName, which fills that cache first. The gunzip helpers decompress a caller-supplied
 * stream either into a cache file or into memory.
 */
package com.melrora.clientcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * AppInfo 获取应用信息及解压文件使用
 */
final class AppInfo {
	static String appName;
	static String packageName;
	static String versionName;
	static String channel;

	/**
	 * -1 means not loaded. loadVersionCode also returns -1 on failure, so a failed load is retried
	 * on the next call instead of being cached.
	 */
	static int versionCode = -1;

	/**
	 * The version and channel getters hold their own lock while their loaders take
	 * packageNameLock. Nothing takes these locks in the reverse order, so they cannot deadlock.
	 */
	static Object appNameLock = new Object();
	static Object packageNameLock = new Object();
	static Object versionNameLock = new Object();
	static Object channelLock = new Object();
	static Object versionCodeLock = new Object();

	static File gunzipToFile(Context context, InputStream is)
			throws IOException {
		FileOutputStream out = null;
		File file = null;
		try {
			// The output file is named by the current time in milliseconds and sits in a zipCache
			// folder, created on demand, under the cache directory.
			file = new File(context.getCacheDir() + File.separator + "zipCache"
					+ File.separator + System.currentTimeMillis());

			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			file.createNewFile();
			GZIPInputStream gzIn = new GZIPInputStream(is);
			out = new FileOutputStream(file);
			int len = 0;
			byte buff[] = new byte[4096];
			while ((len = gzIn.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			out.flush();
		} finally {
			// Only the output is closed here; the input stream is left for the caller.
			CommonUtils.closeQuietly(out);
		}
		return file;
	}

	static InputStream gunzipToStream(InputStream is) throws IOException {
		GZIPInputStream gzIn = null;
		ByteArrayOutputStream out = null;
		try {
			gzIn = new GZIPInputStream(is);
			out = new ByteArrayOutputStream();
			int len = 0;
			byte buff[] = new byte[1024];
			while ((len = gzIn.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			// The whole decompressed content is held in memory, so the returned stream stays
			// readable after the source is closed.
			return new ByteArrayInputStream(out.toByteArray());
		} finally {
			// Closing gzIn also closes the caller's stream.
			CommonUtils.closeQuietly(gzIn);
			CommonUtils.closeQuietly(out);
			System.gc();
		}
	}

	/**
	 * 从缓存中获取应用的名称
	 */
	static String getAppName(Context context) {
		if (appName == null) {
			synchronized (appNameLock) {
				if (appName == null)
					appName = loadAppName(context);
			}
		}
		return appName;
	}

	static String extractHost(String url) {
		if (url != null) {

			int p = url.indexOf("//");

			if (p != -1) {
				String domain = url.substring(p + 2);
				p = domain.indexOf("/");
				if (p != -1) {
					return domain.substring(0, p);
				}
				return domain;
			}

		}
		return null;
	}

	static String joinFields(String prefix, String appName,
			String packageName, String versionName, String model) {
		// Joins the values with single spaces, e.g. ("p","App","com.x","1.0","M1") gives "p App
		// com.x 1.0 M1". A null argument appears as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append(prefix).append(" ").append(appName).append(" ")
				.append(packageName).append(" ").append(versionName)
				.append(" ").append(model);
		return sb.toString();
	}

	/**
	 * 从缓存中获取应用的包名
	 */
	static String getPackageName(Context context) {
		if (packageName == null) {
			synchronized (packageNameLock) {
				if (packageName == null)
					packageName = context.getPackageName();
			}
		}
		return packageName;
	}

	/**
	 * 从缓存中获取应用的版本名
	 */
	static String getVersionName(Context context) {
		if (versionName == null) {
			synchronized (versionNameLock) {
				if (versionName == null)
					versionName = loadVersionName(context);
			}
		}
		return versionName;
	}

	/**
	 * 从缓存中获取应用的版本号
	 */
	static int getVersionCode(Context context) {
		if (versionCode == -1) {
			synchronized (versionCodeLock) {
				if (versionCode == -1)
					versionCode = loadVersionCode(context);
			}
		}
		return versionCode;
	}

	/**
	 * 从缓存中获取渠道号
	 */
	static String getChannel(Context context) {
		if (channel == null) {
			synchronized (channelLock) {
				if (channel == null)
					channel = loadChannel(context);
			}
		}
		return channel;
	}

	private static String loadAppName(Context context) {
		String appName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// A failure leaves the empty string, which getAppName then caches for good because it
			// is non-null.
			appName = packageManager.getApplicationLabel(
					packageInfo.applicationInfo).toString();
		} catch (Exception e) {
		}
		return appName;
	}

	private static String loadVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(context), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}

		return versionName;
	}

	private static int loadVersionCode(Context context) {
		int versionCode = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(context), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}

		return versionCode;
	}

	private static String loadChannel(Context context) {
		String channel = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_META_DATA is needed for metaData to be filled. With no meta-data, or no channel
			// entry, the result is an empty string.
			ApplicationInfo info = packageManager.getPackageInfo(
					getPackageName(context), PackageManager.GET_META_DATA).applicationInfo;
			Bundle data = info.metaData;
			if (data == null) {
				return "";
			}
			Object value = data.get("UMENG_CHANNEL");
			return value == null ? "" : value.toString();
		} catch (Exception e) {
		}
		return channel;
	}

}
