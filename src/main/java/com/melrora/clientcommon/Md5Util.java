/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns 32 uppercase hex
 * digits. Blank input returns null.
 */
package com.melrora.clientcommon;

import java.security.MessageDigest;

public final class Md5Util {
	// 用来将字节转换成 16 进制表示的字符
	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String md5(String srcStr) {

		String resultString = null;
		if (CommonUtils.isBlank(srcStr))
			return null;
		try {
			resultString = new String(srcStr);
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = toHex(md.digest(resultString.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return resultString.toUpperCase();
	}

	private static String toHex(byte[] bytes) {

		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int n = bytes[i];
			if (n < 0) {
				n = 256 + n;
			}
			// Splits each byte, shifted into 0..255, into two hex digits so leading zeros are
			// kept. For example, byte 10 gives "0a" and byte -1 becomes 255, giving "ff".
			int d1 = n / 16;
			int d2 = n % 16;
			resultSb.append(hexDigits[d1] + hexDigits[d2]);
		}
		return resultSb.toString();
	}

}
