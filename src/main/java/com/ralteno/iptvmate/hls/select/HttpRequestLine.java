package com.ralteno.iptvmate.hls.select;

import android.util.Log;

import com.ralteno.iptvmate.util.StringUtils;

import java.util.ArrayList;

public final class HttpRequestLine {
	protected String raw;
	protected String method;
	protected String uri;
	protected String version;

	public HttpRequestLine() {
        raw = null;
        method = null;
        uri = null;
	}

	/**
	 * Takes the first three non-empty tokens, so "GET /a.ts HTTP/1.1" gives method GET, uri /a.ts
	 * and version HTTP/1.1. Method and uri are required, version may stay null, and extra tokens
	 * are ignored.
	 */
	public static HttpRequestLine parse(String s) {
		if (s == null) {
			Log.e("HttpRequestLine", "request line is null");
			return null;
		}
		StringBuilder stringbuilder = new StringBuilder("requestline: ");
		stringbuilder.append(s).toString();
		ArrayList arraylist = StringUtils.splitBySpace(s);
		int i = arraylist.size();
		int j = 0;
		String s1 = null;
		String s2 = null;
		String s3 = null;
		do {
			if (j >= i || s1 != null && s2 != null && s3 != null)
				break;
			String s4 = (String) arraylist.get(j);
			if (s4.length() > 0) {
				if (s1 == null)
					s1 = new String(s4.trim());
				else if (s2 == null)
					s2 = new String(s4.trim());
				else if (s3 == null)
					s3 = new String(s4.trim());
			}
			j++;
		} while (true);
		if (s1 == null || s2 == null) {
			Log.e("HttpRequestLine", "Invalid request line");
			return null;
		} else {
			HttpRequestLine httprequestline = new HttpRequestLine();
			httprequestline.raw = s;
			httprequestline.method = s1;
			httprequestline.uri = s2;
			httprequestline.version = s3;
			return httprequestline;
		}
	}

	public final String getUri() {
		return uri;
	}

	public final String toString() {
		return (new StringBuilder("[")).append(method).append(", ").append(uri)
				.append(", ").append(version).append("]").toString();
	}
}
