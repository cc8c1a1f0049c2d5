/*
 * Splits an HTTP request line such as "GET /index HTTP/1.1" into method, URI and version. parse
 * returns null when the line is null or has fewer than two non-empty tokens.
 */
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

	public static HttpRequestLine parse(String line) {
		if (line == null) {
			Log.e("HttpRequestLine", "request line is null");
			return null;
		}
		ArrayList tokens = StringUtils.splitBySpace(line);
		int count = tokens.size();
		int j = 0;
		String method = null;
		String uri = null;
		String version = null;
		do {
			// The loop stops once three tokens are taken, so later tokens are ignored. Empty
			// tokens from splitBySpace are skipped, so "GET  /x" still yields method GET and uri
			// /x, with version null.
			if (j >= count || method != null && uri != null && version != null)
				break;
			String token = (String) tokens.get(j);
			if (token.length() > 0) {
				if (method == null)
					method = new String(token.trim());
				else if (uri == null)
					uri = new String(token.trim());
				else if (version == null)
					version = new String(token.trim());
			}
			j++;
		} while (true);
		// Only method and uri are required; version may stay null, as in "GET /x".
		if (method == null || uri == null) {
			Log.e("HttpRequestLine", "Invalid request line");
			return null;
		} else {
			HttpRequestLine httprequestline = new HttpRequestLine();
			httprequestline.raw = line;
			httprequestline.method = method;
			httprequestline.uri = uri;
			httprequestline.version = version;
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
