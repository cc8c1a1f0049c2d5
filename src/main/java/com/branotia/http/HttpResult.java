package com.branotia.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A finished response: the status and the whole body, readable after the connection is gone.
 */
public final class HttpResult {
	private final int statusCode;
	private final byte[] body;

	HttpResult(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return new String(body, Charset.forName("UTF-8"));
	}

	public InputStream getStream() {
		return new ByteArrayInputStream(body);
	}
}
