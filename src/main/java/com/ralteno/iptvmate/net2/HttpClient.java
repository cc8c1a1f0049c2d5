/*
 * Wraps an Apache DefaultHttpClient, built lazily on first send, to issue GET or POST requests
 * with retries and pass the results to an HttpRequest callback. The library's own cookie handling
 * and redirects are switched off. Instead, storeCookies parses cookie strings into two maps and
 * rebuilds cookieHeader, and send adds that header to each request unless it is empty or replaced
 * by caller headers. A single SingleClientConnManager serves every request, and the proxy field is
 * written into the shared parameters under lock before each send.
 */
package com.ralteno.iptvmate.net2;

import android.util.Log;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClient {
	DefaultHttpClient client;
	/**
	 * Cookies whose raw string lacks "expires", stored as name to value.
	 */
	protected Map cookies;
	/**
	 * Cookies whose raw string contains "expires" in any case; they come first in cookieHeader.
	 */
	protected Map expiresCookies;
	String sessionId;
	HttpHost proxy;
	/**
	 * The joined Cookie value, rebuilt only when a stored value changes.
	 */
	String cookieHeader;
	/**
	 * Used only as the monitor guarding the proxy update in send.
	 */
	byte lock[];

	public HttpClient() {
		client = null;
		cookies = new HashMap();
		expiresCookies = new HashMap();
		sessionId = "";
		cookieHeader = "";
		lock = new byte[0];
		expiresCookies.clear();
		cookies.clear();
		if (client != null) {
			CookieStore cookiestore = client
					.getCookieStore();
			if (cookiestore != null)
				cookiestore.clear();
		}
	}

	// Builds "name=value; name=value" from the non-empty entries of the map
	private static String joinCookies(Map map) {
		String s = "";
		if (map != null && map.size() > 0) {
			for (Iterator iterator = map.keySet().iterator(); iterator
					.hasNext();) {
				String s1 = (String) iterator.next();
				String s2 = (String) map.get(s1);
				// Entries with a null or empty key or value are skipped, so {a=1, b=""} gives
				// "a=1". Order follows HashMap iteration and is unspecified.
				if (s2 == null || s1 == null || s2.length() <= 0
						|| s1.length() <= 0)
					continue;
				if (s.length() > 0)
					s = (new StringBuilder(String.valueOf(s))).append("; ")
							.toString();
				s = (new StringBuilder(String.valueOf(s))).append(s1)
						.append("=").append(s2).toString();
			}

		}
		return s;
	}

	/**
	 * Shorthand for send with no extra headers, no body and flag true.
	 */
	public final void sendRequest(String method, String url, HttpRequest httprequest,
			String tag) {
		send(method, url, null, null, httprequest, true, tag);
	}

	/**
	 * Runs on the caller's thread and blocks. Outcomes reach httprequest through onResponse or
	 * onError rather than a return value.
	 */
	public final void send(String method, String url, Map headers, byte body[],
			HttpRequest httprequest, boolean flag, String tag) {
		HashMap hashmap;
		HttpUriRequest httpurirequest;
		if (client == null) {
			// The client is built once, with 50-second connect and read timeouts, a 50 KB socket
			// buffer and plain and TLS schemes on ports 80 and 443.
			BasicHttpParams basichttpparams = new BasicHttpParams();
			ConnManagerParams
					.setTimeout(basichttpparams, 0L);
			HttpConnectionParams.setSoTimeout(
					basichttpparams, 50000);
			HttpConnectionParams.setConnectionTimeout(
					basichttpparams, 50000);
			HttpConnectionParams.setSocketBufferSize(
					basichttpparams, 50 * 1024);
			SchemeRegistry schemeregistry = new SchemeRegistry();
			schemeregistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeregistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			SingleClientConnManager singleclientconnmanager = new SingleClientConnManager(
					basichttpparams, schemeregistry);
			client = new DefaultHttpClient(singleclientconnmanager,
					basichttpparams);
			// With these interceptors removed the library neither sends nor stores cookies,
			// leaving cookieHeader as the only cookie source.
			client
					.removeRequestInterceptorByClass(RequestAddCookies.class);
			client
					.removeResponseInterceptorByClass(ResponseProcessCookies.class);
			// Redirects are not followed, so 3xx responses reach onResponse unchanged.
			client.setRedirectHandler(new NoRedirectHandler(this));
		}
		hashmap = new HashMap();
		hashmap.put("Cookie", cookieHeader);
		hashmap.put("Accept", "*/*");
		if (headers != null)
			hashmap.putAll(headers);
		StringBuilder stringbuilder = new StringBuilder("requestURL: ");
		stringbuilder.append(url).append(", headers: ").append(hashmap)
				.toString();
		// Any method other than "get" in any case becomes a POST; "HEAD", for example, is sent as
		// POST.
		if (("get".equalsIgnoreCase(method)))
			httpurirequest = new HttpGet(url);
		else {
			HttpPost httppost = new HttpPost(url);
			// A null or empty body gives a POST with no entity.
			if (body != null && body.length > 0)
				httppost.setEntity(new ByteArrayEntity(body));
			httpurirequest = httppost;
		}
		for (Iterator iterator = hashmap.keySet().iterator(); iterator
				.hasNext();) {
			String name = (String) iterator.next();
			if (name != null && name.length() > 0) {
				String value = (String) hashmap.get(name);
				// Empty values are skipped, so an empty cookieHeader sends no Cookie header at
				// all.
				if (value != null && value.length() > 0)
					httpurirequest.setHeader(name, value);
			}
		}

		// The callback gets the client, tag and request details before executing, so they are in
		// place when onResponse or onError runs.
		httprequest.setClient(this);
		httprequest.setTag(tag);
		httprequest.setRequest(method, url, headers, body, flag);
		try {
			HttpParams httpparams = client.getParams();
			if (httpparams != null)
				synchronized (lock) {
					if (proxy != null)
						new StringBuilder("Has proxy")
								.append(proxy.toString()).toString();
					ConnRouteParams
							.setDefaultProxy(httpparams, proxy);
				}
			// Up to three attempts; a failure on the last one is reported below
			for (int i = 0; i < 3; i++) {
				try {
					HttpResponse httpresponse = null;
					// The loop stops when onResponse returns true. A false return retries after
					// 500 ms just like an exception, and three false returns end the loop without
					// onError.
					if (httprequest
							.onResponse(httpresponse = client.execute(httpurirequest)))
						break;
				} catch (SocketException socketexception) {
					Log.e("NetworkMgr", "SocketException ", socketexception);
					// On the third failure the exception goes to the outer catch, which reports
					// it.
					if (i + 1 >= 3)
						throw socketexception;
				} catch (Exception exception1) {
					Log.e("NetworkMgr", "request. url:" + url + ", method: "
							+ method + ", headers: " + headers + ", body: " + body
							+ ", mProxy: " + proxy + ", hr: " + httpurirequest);
					if (i + 1 >= 3)
						throw exception1;
				}
				try {
					Thread.sleep(500L);
				} catch (Exception exception2) {
				}
			}
		} catch (Exception exception) {
			// Reports code -3 with the exception message and class name. This also covers failures
			// before the first attempt, such as reading params.
			httprequest.onError(-3, (new StringBuilder("network failed "))
					.append(exception.getMessage()).append(" ").append(
							exception.getClass().getName()).toString());
			Log.e("NetworkMgr", "Exception", exception);
			Log.e("NetworkMgr", "request. url:" + url + ", method: " + method
					+ ", headers: " + headers + ", body: " + body + ", mProxy: "
					+ proxy + ", hr: " + httpurirequest);
		}
	}

	/**
	 * Each raw cookie string, such as "sid=abc; Path=/", contributes only its first name=value
	 * pair; attributes like Path are not stored.
	 */
	public final void storeCookies(ArrayList arraylist) {
		boolean flag;
		if (arraylist != null && arraylist.size() > 0) {
			flag = false;
			for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
				String s = (String) iterator.next();
				if (s != null && s.length() > 0) {
					String s1 = null;
					int i = s.indexOf(";");
					if (i >= 0)
						s1 = s.substring(0, i);
					else
						s1 = s;
					String s2 = "";
					String s3 = "";
					i = s1.indexOf("=");
					// i > 0 requires a non-empty name, so "=x" or a string with no "=" is ignored.
					if (i > 0) {
						s2 = s1.substring(0, i).trim();
						s3 = s1.substring(i + 1).trim();
					} else {
						s2 = "";
						s3 = "";
					}
					// Lowercasing only feeds the "expires" test; the name and value were already
					// extracted and keep their case.
					s = s.toLowerCase();
					if (s2.length() > 0 && s3.length() > 0)
						if (s.indexOf("expires") >= 0) {
							String s4 = (String) expiresCookies.get(s2);
							if (s4 == null || !s4.equals(s3)) {
								expiresCookies.put(s2, s3);
								if (!flag)
									flag = true;
							}
						} else {
							String s5 = (String) cookies.get(s2);
							// A new or changed value sets flag; identical repeats leave the header
							// untouched.
							if (s5 == null || !s5.equals(s3)) {
								cookies.put(s2, s3);
								if (!flag)
									flag = true;
							}
						}
				}
			}

		} else {
			// A null or empty list changes nothing.
			return;
		}
		// expires cookies go first, then the rest, joined by "; ". Example: {a=1} and {b=2} give
		// "a=1; b=2".
		if (flag) {
			String s6 = "";
			String s7 = joinCookies(expiresCookies);
			if (s7 != null)
				s6 = (new StringBuilder(String.valueOf(s6))).append(s7).toString();
			String s8 = joinCookies(cookies);
			if (s8 != null && s8.length() > 0) {
				if (s6.length() > 0)
					s6 = (new StringBuilder(String.valueOf(s6))).append("; ")
							.toString();
				s6 = (new StringBuilder(String.valueOf(s6))).append(s8).toString();
			}
			cookieHeader = s6;
		}
	}
}
