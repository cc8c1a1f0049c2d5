/*
 * Accumulates an HTTP request that arrives in chunks from a non-blocking channel. feedHead scans
 * each chunk for the blank line ending the head and copies bytes into rawHead; once it is found,
 * the request line and headers are parsed and any trailing bytes go to appendBody. Later chunks go
 * straight to appendBody until Content-Length bytes are held, and isBodyComplete reports whether
 * that point is reached.
 */
package com.ralteno.iptvmate.hls.select;

import android.util.Log;

import com.ralteno.iptvmate.util.KeyValue;
import com.ralteno.iptvmate.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChannelBuffer {
	protected HttpRequestLine requestLine;
	protected ArrayList headers;
	protected ByteArrayOutputStream rawHead;
	protected ByteArrayOutputStream body;
	/**
	 * Number of bytes of the CR LF CR LF terminator matched so far, 0 to 4. It persists across
	 * calls, so a terminator split between two chunks is still found.
	 */
	private int headerEndState;
	/**
	 * Content-Length as returned by StringUtils.parseIntSafe; zero or less means no body is
	 * expected.
	 */
	private int bodyLength;

	public ChannelBuffer() {
		requestLine = null;
		headers = null;
		rawHead = null;
		body = null;
		headerEndState = 0;
		bodyLength = 0;
	}

	private void parseHead() {
		if (rawHead == null) {
			Log.e("HttpRequest", "Request buffer is null");
			return;
		}
		byte abyte0[] = null;
		String header;
		try {
			abyte0 = rawHead.toByteArray();
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(new ByteArrayInputStream(abyte0)));
			String line = bufferedreader.readLine();
			// Leading empty lines before the request line are skipped.
			for (; line != null && line.length() <= 0; line = bufferedreader.readLine())
				;
			// A head of only blank lines gives a null line, and a line with fewer than two tokens
			// also gives null; either way headers stays null and getHeader returns its default.
			requestLine = HttpRequestLine.parse(line);
			if (requestLine == null) {
				Log
						.e("HttpRequest", (new StringBuilder(
								"Failed to parse header, requestline: "))
								.append(line).append("hearder: ").append(abyte0)
								.toString());
				return;
			}
			headers = new ArrayList(10);
			do {
				header = bufferedreader.readLine();
				if (header == null)
					break;
				int colon = header.indexOf(':');
				// Lines without a colon are dropped. Only the first colon splits, so "Host: a:80"
				// gives key Host and value a:80.
				if (colon >= 0) {
					String name = header.substring(0, colon);
					String value = header.substring(colon + 1);
					headers.add(new KeyValue(name.trim(), value.trim()));
				}
			} while (true);
		} catch (Exception exception) {
			Log.e("HttpRequest", "Exception in processing request", exception);
		}
	}

	/**
	 * The name match ignores case. The first matching header wins, otherwise value is returned.
	 */
	public final String getHeader(String name, String value) {
		if (name == null || name.length() <= 0) {
			Log.e("HttpRequest", "name is empty");
		} else if (headers != null) {
			Iterator iterator = headers.iterator();
			do {
				if (!iterator.hasNext())
					break;
				KeyValue keyvalue = (KeyValue) iterator.next();
				if (name.equalsIgnoreCase(keyvalue.getKey())) {
					value = keyvalue.getValue();
					break;
				}
			} while (true);
		}
		return value;
	}

	public final boolean isHeadComplete() {
		return headerEndState == 4;
	}

	public final boolean feedHead(ByteBuffer bytebuffer) {
		boolean flag = true;
		if (bytebuffer == null) {
			Log.e("HttpRequest", "bf is null");
			return flag;
		}
		// Scanning starts at index 0 whatever the current position, so the caller's bytes must run
		// from 0 to limit.
		bytebuffer.rewind();
		// Counts the "\r\n\r\n" sequence that ends the head; 4 means complete
		while (bytebuffer.hasRemaining()) {
			byte byte0 = bytebuffer.get();
			// For "\r\n\r\n" the state goes 1, 2, 3, 4. Any other byte, or a CR or LF out of turn,
			// resets it to 0.
			if ('\r' == byte0
					&& (headerEndState == 0 || 2 == headerEndState))
				headerEndState++;
			else if ('\n' == byte0
					&& (1 == headerEndState || 3 == headerEndState))
				headerEndState++;
			else
				headerEndState = 0;
			if (4 == headerEndState)
				break;
		}

		try {
			if (rawHead == null)
				rawHead = new ByteArrayOutputStream(128);
			if (4 == headerEndState) {
				// The loop stops right after the final LF, so position is the head length in this
				// chunk. Example: a 100-byte chunk whose terminator ends at index 59 gives headEnd
				// 60 and rest 40.
				int headEnd = bytebuffer.position();
				bytebuffer.rewind();
				// The buffer must be array-backed with its data starting at array index 0. array()
				// on a direct buffer throws, which lands in the catch.
				byte abyte1[] = bytebuffer.array();
				rawHead.write(abyte1, 0, headEnd);
				parseHead();
				int rest = bytebuffer.limit() - headEnd;
				if (rest > 0) {
					// The remainder is copied into a fresh buffer because appendBody also rewinds
					// and reads from array index 0.
					ByteBuffer bytebuffer1 = ByteBuffer.allocate(rest);
					bytebuffer1.put(abyte1, headEnd, rest);
					bytebuffer1.flip();
					appendBody(bytebuffer1);
				}
			} else {
				bytebuffer.rewind();
				byte abyte2[] = bytebuffer.array();
				// With no terminator yet, the whole chunk belongs to the head.
				rawHead.write(abyte2, 0, bytebuffer.limit());
			}
		} catch (Exception exception1) {
			Log.e("HttpRequest", "Exception when manage buffer", exception1);
			// The method returns true when the head is complete, and also on null input or a
			// buffer error. False means more head bytes are needed.
			return flag;
		}
		if (4 != headerEndState)
			flag = false;
		return flag;
	}

	public final boolean isBodyComplete() {
		if (isHeadComplete()) {
			// Content-Length is read again while bodyLength is not positive, so a request without
			// a usable length counts as complete with no body.
			if (bodyLength <= 0) {
				String s = getHeader("Content-Length", "");
				bodyLength = StringUtils.parseIntSafe(s);
				if (body == null && bodyLength > 0)
					body = new ByteArrayOutputStream(128);
			}
			if (bodyLength <= 0 || body != null
					&& body.size() >= bodyLength)
				return true;
		}
		return false;
	}

	public final boolean appendBody(ByteBuffer bytebuffer) {
		boolean flag = true;
		if (bytebuffer == null) {
			Log.e("HttpRequest", "bf is null");
			return flag;
		}
		try {
			// On the first body chunk this reads Content-Length and creates the stream; the return
			// value below compares against that length.
			if (body == null) {
				String s = getHeader("Content-Length", "");
				bodyLength = StringUtils.parseIntSafe(s);
				body = new ByteArrayOutputStream(128);
			}
			bytebuffer.rewind();
			byte abyte0[] = bytebuffer.array();
			// As in feedHead, bytes 0 to limit of the backing array are copied.
			body.write(abyte0, 0, bytebuffer.limit());
		} catch (Throwable throwable) {
			Log.e("HttpRequest", "Exception when manage body buffer",
					throwable);
			return flag;
		}
		// The method returns false while fewer than bodyLength bytes are held. It returns true
		// once they are reached, and also on null input or an error.
		if (body.size() < bodyLength)
			flag = false;
		return flag;
	}

	public final HttpRequestLine getRequestLine() {
		return requestLine;
	}

	public final String toString() {
		return (new StringBuilder("[reqLine: ")).append(requestLine).append(
				", headers: ").append(headers).append(", bodylen: ").append(
				bodyLength).append("]").toString();
	}
}
