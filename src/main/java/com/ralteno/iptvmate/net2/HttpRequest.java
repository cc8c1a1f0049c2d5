package com.ralteno.iptvmate.net2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * One request sent through HttpClient.send, which calls onResponse with the answer or onError when
 * the network fails. Either way onComplete runs last. The body goes to onData chunk by chunk; by
 * default it is collected in responseBody.
 */
public class HttpRequest {
	protected byte[] responseBody;
	/**
	 * Content-Length of the answer, 0 or less when the server gave none.
	 */
	protected int contentLength;
	HttpClient client;
	HttpResponse response;
	int statusCode;
	int errorCode;
	String errorMessage;

	public HttpRequest() {
	}

	final void setClient(HttpClient httpclient) {
		client = httpclient;
	}

	// The tag and the request as sent are not needed by any request here.
	final void setTag(String s) {
	}

	final void setRequest(String s, String s1, Map map, byte abyte0[], boolean flag) {
	}

	/**
	 * Keeps the status and headers, hands the Set-Cookie values to the client, reads the body into
	 * onData until it ends or onData returns false, then calls onComplete. Returns true, which ends
	 * the client's retries.
	 */
	final boolean onResponse(HttpResponse httpresponse) throws IOException {
		response = httpresponse;
		statusCode = httpresponse.getStatusLine().getStatusCode();
		responseBody = null;
		ArrayList arraylist = new ArrayList();
		Header aheader[] = httpresponse.getHeaders("Set-Cookie");
		for (int i = 0; i < aheader.length; i++)
			arraylist.add(aheader[i].getValue());
		client.storeCookies(arraylist);
		HttpEntity httpentity = httpresponse.getEntity();
		contentLength = httpentity != null ? (int) httpentity.getContentLength() : 0;
		if (httpentity != null) {
			// Closing the stream gives the single connection back to the client.
			InputStream inputstream = httpentity.getContent();
			try {
				byte abyte0[] = new byte[8192];
				int i;
				while ((i = inputstream.read(abyte0)) > 0 && onData(abyte0, i))
					;
			} finally {
				inputstream.close();
			}
		}
		onComplete();
		return true;
	}

	/**
	 * code -3 means the network failed.
	 */
	final void onError(int i, String s) {
		errorCode = i;
		errorMessage = s;
		onComplete();
	}

	/**
	 * Appends the chunk to responseBody; false would stop the reading.
	 */
	public boolean onData(byte abyte0[], int i) {
		int j = responseBody != null ? responseBody.length : 0;
		byte abyte1[] = new byte[j + i];
		if (j > 0)
			System.arraycopy(responseBody, 0, abyte1, 0, j);
		System.arraycopy(abyte0, 0, abyte1, j, i);
		responseBody = abyte1;
		return true;
	}

	protected void onComplete() {
	}

	/**
	 * 0 when the request got an answer.
	 */
	public final int getErrorCode() {
		return errorCode;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	/**
	 * The first header of that name, or null.
	 */
	public final String getResponseHeader(String s) {
		Header header = response != null ? response.getFirstHeader(s) : null;
		return header != null ? header.getValue() : null;
	}
}
