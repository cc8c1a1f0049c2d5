/*
 * Static, stateless helpers for text: lenient integer parsing, resolving a relative URL against a
 * base URL, decoding raw bytes by trying a fixed list of charsets, and splitting a line on spaces.
 */
package com.ralteno.iptvmate.util;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public final class StringUtils {
	/**
	 * Byte forms of the XML CDATA opening and closing markers.
	 */
	public static final byte[] CDATA_START = {
		(byte)'<',
		(byte)'!',
		(byte)'[',
		(byte)'C',
		(byte)'D',
		(byte)'A',
		(byte)'T',
		(byte)'A',
		(byte)'['};
	
	public static final byte[] CDATA_END = {
		(byte)']',
		(byte)']',
		(byte)'>'};
	
	/**
	 * Returns 0 for null, empty or unparseable input, so "0" and "abc" give the same result; there
	 * is no trimming, so " 5" also gives 0.
	 */
	public static int parseIntSafe(String str) {
		int result = 0;
		if (str == null || str.length() <= 0) {
			return 0;
		}
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {
			Log.w("StrUtil",
				"Exception " + e.getClass().getName() + "," +
				e.getMessage());
		}
		return result;
	}
	
	public static String resolveUrl(String baseUrl, String relativeUrl) {
		String baseUri = baseUrl;
		String childUri = relativeUrl;
		if (null != baseUri && baseUri.length() > 0 && null != childUri &&
				childUri.length() > 0) {
			if (childUri.startsWith("/")) {
				int idx = baseUri.indexOf("://");
				if (idx >= 0) {
					idx = baseUri.indexOf('/', idx + 3);
					if (idx < 0) {
						childUri = baseUri + childUri;
					}
					else {
						childUri = baseUri.substring(0, idx) + childUri;
					}
				}
			}
			else {
				int idx = baseUri.lastIndexOf("/");
				if (idx >= 0) {
					childUri = baseUri.substring(0, idx + 1) + childUri;
				}
			}
		}
		return childUri;
	}
	
	/**
	 * Null or empty input gives an empty string; otherwise the first charset that decodes every
	 * byte wins, and null is returned if none does.
	 */
	public static String decodeBytes(byte[] buffer) {
		if (null == buffer || buffer.length <= 0) {
			return "";
		}
		
		String resultStr = null;
		
		String enc = "";
		if (enc.length() > 0) {
			try {
				resultStr = new String(buffer, enc);
				return resultStr;
			}
			catch (Throwable e) {
				Log.e("StrUtil", "Failed to decode string with enc: " + enc);
			}
		}
		
		ArrayList encList = new ArrayList(64);
		if (encList.size() <= 0) {
			//add default encoding
			Charset defaultCs = Charset.defaultCharset();
			String encStr = "sys default cs: " + defaultCs;
			String sysEnc = "";
			if (null != defaultCs) {
				sysEnc = defaultCs.name();
				if (null == sysEnc) {
					sysEnc = "";
				}
				
				encList.add(defaultCs);
			}
			
			//add utf-8 encoding
			if (!"utf-8".equalsIgnoreCase(sysEnc)) {
				Charset utf8Cs = Charset.forName("utf-8");
				if (null != utf8Cs) {
					encList.add(utf8Cs);
				}
			}
			
			//add gbk encoding
			if (!"gbk".equalsIgnoreCase(sysEnc)) {
				Charset gbkCs = Charset.forName("gbk");
				if (null != gbkCs) {
					encList.add(gbkCs);
				}	
			}
			
			//add iso8859-1 encoding
			if (!"iso8859-1".equalsIgnoreCase(sysEnc)) {
				Charset isoCs = Charset.forName("iso8859-1");
				if (null != isoCs) {
					encList.add(isoCs);
				}
			}
			
			//add ascii encoding
			if (!"ascii".equalsIgnoreCase(sysEnc)) {
				Charset ascCs = Charset.forName("ascii");
				if (null != ascCs) {
					encList.add(ascCs);
				}
			}
		}
		
		for (Iterator iter = encList.iterator(); iter.hasNext(); ) {
			Charset cs = (Charset)iter.next();
			resultStr = decodeWithCharset(buffer, cs);
			if (null != resultStr) {
				break;
			}
		}
		
		if (null != resultStr) {
			String decStr = "Decoded bytes using cs: ";
		}
		
		return resultStr;
	}
	
	private static String decodeWithCharset(byte[] buffer, Charset cs) {
		if (null == buffer || buffer.length <= 0 || null == cs) {
			return null;
		}
		
		String resultStr = null;
		try {
			ByteBuffer byteBuf = ByteBuffer.wrap(buffer);
			// A fresh decoder reports malformed or unmappable input as an exception, which is
			// caught here, so null means this charset does not fit the bytes.
			CharsetDecoder dec = cs.newDecoder();
			CharBuffer chrBuf = dec.decode(byteBuf);
			resultStr = chrBuf.toString();
		}
		catch (Throwable e) {
			Log.e("StrUtil", "Failed to decode string with cs: " + cs);
		}
		
		return resultStr;
	}
	
	/**
	 * Splits only on the space character, and runs of spaces give no empty items: "  a  b c "
	 * gives [a, b, c]. A null line throws.
	 */
	public static ArrayList splitBySpace(String line) {
		ArrayList tagsList = new ArrayList();
		StringBuffer strBuf = new StringBuffer(128);

		for (int idx = 0; idx < line.length(); idx++) {
			char ch = line.charAt(idx);
			if (ch != ' ') {
				strBuf.append(ch);
			}
			else {
				if (strBuf.length() > 0) {
					tagsList.add(new String(strBuf));
					strBuf.setLength(0);
				}
			}
		}

		if (strBuf.length() > 0) {
			tagsList.add(new String(strBuf));
		}

		return tagsList;
	}
}
