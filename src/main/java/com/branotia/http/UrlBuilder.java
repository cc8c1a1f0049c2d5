package com.branotia.http;

import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.CommonUtils;

/**
 * The URL helper of the portal clients, over clientcommon's: buildUrl(host, path) gives
 * "http://host/path" (an absolute path passes unchanged), and a parameter is appended URL-encoded,
 * or skipped when its value is blank.
 */
public final class UrlBuilder {

	public static String buildUrl(String host, String path) {
		return CommonUtils.buildUrl(host, path);
	}

	public static String buildUrl(String url, String key, String value) {
		return appendParam(url, key, value);
	}

	public static String appendParam(String url, String key, String value) {
		ArrayMap params = new ArrayMap();
		params.put(key, value);
		return com.melrora.clientcommon.UrlBuilder.buildUrl(url, params);
	}
}
