/*
 * getClient hands out one instance per user-agent string, created on first request and kept in a
 * static map for the life of the process. Each wraps a DefaultHttpClient on a thread-safe
 * connection manager, so one instance can serve several threads at once. execute() runs the
 * request on the calling thread, buffers the whole entity into an HttpResult, and logs and returns
 * null on IOException.
 */
package com.branotia.http;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * One shared client per user agent. execute() is synchronous, reads the whole body, and answers
 * null instead of throwing when the request cannot be sent or read; any HTTP status, 401
 * included, comes back as a result.
 */
public final class HttpClientProvider {
	/**
	 * Keyed by user agent; read and written only inside the synchronized getClient.
	 */
	private static final Map clients = new HashMap();
	private final DefaultHttpClient client;

	private HttpClientProvider(String userAgent) {
		BasicHttpParams params = new BasicHttpParams();
		// 15 s to connect and 20 s of socket silence before a read fails; either timeout surfaces
		// as IOException and so as a null result.
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpProtocolParams.setUserAgent(params, userAgent);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}

	public static synchronized HttpClientProvider getClient(Context context, String userAgent) {
		HttpClientProvider provider = (HttpClientProvider) clients.get(userAgent);
		if (provider == null) {
			provider = new HttpClientProvider(userAgent);
			clients.put(userAgent, provider);
		}
		return provider;
	}

	public HttpResult execute(HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// Reading the whole entity lets its connection be reused; a response without an entity
			// gets an empty body, not null.
			byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			return new HttpResult(response.getStatusLine().getStatusCode(), body);
		} catch (IOException e) {
			Log.e("HttpClientProvider", "request failed: " + request.getURI(), e);
			return null;
		}
	}
}
