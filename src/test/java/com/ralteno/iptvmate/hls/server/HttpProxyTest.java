/*
 * Tests HttpProxy, a local HTTP server that is started on a playlist URL of the shared
 * PortalServer and serves that playlist and its segments from its own port. One test follows
 * getProgress while segments download, compares every body with PortalServer's content, and checks
 * that stop frees the port. Another sends a Range request whose head arrives in two writes and
 * then reuses the connection. Another asks for the last segment first. The last feeds
 * SegmentDownloader a chunked answer that is cut short and checks that the cache does not count it
 * as whole.
 */
package com.ralteno.iptvmate.hls.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.ralteno.iptvmate.net2.HttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
	private final HttpProxy proxy = new HttpProxy();

	@After
	public void stopProxy() {
		proxy.stop();
	}

	/** Starts the proxy on the stand-in's stream /media/NAME.m3u8; returns the proxy's URL of it. */
	private String start(String name) throws Exception {
		assertTrue(proxy.start("http://" + PortalServer.shared().address() + "/media/" + name + ".m3u8"));
		return proxy.getProxyUrl();
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setReadTimeout(5000);
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns at least one byte or -1 at the end of the stream, so the loop copies the
		// whole body.
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toByteArray();
	}

	private static String segment(String name, int n) {
		return "/media/" + name + "-" + n + ".ts";
	}

	@Test
	public void servesThePlaylistAndEachSegmentAsTheyArriveThenStopFreesThePort() throws Exception {
		String url = start("vod-proxy");
		assertEquals(0f, proxy.getProgress(), 0f);
		List seen = new ArrayList();
		// Samples the progress every 5 ms until it reaches 0.8 or 5 s pass, keeping each distinct
		// value in the order seen.
		for (long end = System.currentTimeMillis() + 5000; proxy.getProgress() < 0.8f && System.currentTimeMillis() < end; Thread.sleep(5)) {
			if (!seen.contains(proxy.getProgress())) {
				seen.add(proxy.getProgress());
			}
		}
		// Every segment but the last counts once a later one has arrived: 2 s of 10 s each.
		assertTrue(seen.toString(), seen.size() >= 3 && (Float) seen.get(seen.size() - 1) > (Float) seen.get(1));
		// 0.8 is 8 s of the 10 s total, with the last segment not yet counted.
		assertEquals(0.8f, proxy.getProgress(), 0.001f);

		assertEquals(PortalServer.playlist("vod-proxy"), new String(get(url), "UTF-8"));
		// The base is everything before /media/, so the segment paths of the playlist can be
		// appended to it.
		String base = url.substring(0, url.indexOf("/media/"));
		for (int n = 0; n < PortalServer.VOD_SEGMENTS; n++) {
			String path = segment("vod-proxy", n);
			// Each segment must equal, byte for byte, the content PortalServer generates for that
			// path and SEGMENT_SIZE.
			assertArrayEquals(path, PortalServer.content(path, PortalServer.SEGMENT_SIZE), get(base + path));
		}

		int port = new URL(url).getPort();
		proxy.stop();
		// Binding a new server socket to the same loopback port throws if the port is still bound
		// after stop.
		new ServerSocket(port, 1, InetAddress.getLoopbackAddress()).close();
	}

	/** Reads one answer's head from in, returning it, and its body of Content-Length bytes into body. */
	private static String answer(DataInputStream in, ByteArrayOutputStream body) throws Exception {
		StringBuilder head = new StringBuilder();
		// Reads one byte at a time up to the blank line, so that no body byte is taken into the
		// head.
		while (!head.toString().endsWith("\r\n\r\n")) {
			head.append((char) in.read());
		}
		int at = head.indexOf("Content-Length: ");
		// Parses the number after the 16-character Content-Length label, up to the next CR; for
		// example, Content-Length: 100 means 100 bytes are read fully.
		byte[] bytes = new byte[Integer.parseInt(head.substring(at + 16, head.indexOf("\r", at)))];
		in.readFully(bytes);
		body.write(bytes);
		return head.toString();
	}

	@Test
	public void aRangeRequestGetsItsPartEvenWhenItsHeadComesInTwoPieces() throws Exception {
		String url = start("vod-range");
		get(url);
		String path = segment("vod-range", 1);
		Socket socket = new Socket("127.0.0.1", new URL(url).getPort());
		socket.setSoTimeout(5000);
		OutputStream out = socket.getOutputStream();
		// The request line and Host header are flushed, and the Range header and blank line follow
		// 200 ms later, so the proxy receives the head in two pieces.
		out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n").getBytes("UTF-8"));
		out.flush();
		Thread.sleep(200);
		out.write("Range: bytes=100-199\r\n\r\n".getBytes("UTF-8"));
		DataInputStream in = new DataInputStream(socket.getInputStream());
		ByteArrayOutputStream part = new ByteArrayOutputStream();
		String head = answer(in, part);
		// The range 100-199 is inclusive, so it covers 100 bytes, and the total after the slash
		// must be the whole segment size.
		assertTrue(head, head.startsWith("HTTP/1.1 206 ") && head.contains("Content-Range: bytes 100-199/" + PortalServer.SEGMENT_SIZE));
		byte[] whole = PortalServer.content(path, PortalServer.SEGMENT_SIZE);
		byte[] expected = new byte[100];
		System.arraycopy(whole, 100, expected, 0, 100);
		assertArrayEquals(expected, part.toByteArray());

		// The same connection then answers the next request from its start.
		out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes("UTF-8"));
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		// A 200 with the whole segment after the 206 shows that the first request's Range did not
		// carry over.
		assertTrue(answer(in, all).startsWith("HTTP/1.1 200 "));
		assertArrayEquals(whole, all.toByteArray());
		socket.close();
	}

	@Test
	public void aSeekToALaterSegmentIsFetchedAndServedFromThere() throws Exception {
		String url = start("vod-seek");
		get(url);
		String base = url.substring(0, url.indexOf("/media/"));
		String last = segment("vod-seek", PortalServer.VOD_SEGMENTS - 1);
		assertArrayEquals(PortalServer.content(last, PortalServer.SEGMENT_SIZE), get(base + last));
		// Fetched in playlist order, the segments between would have come first.
		assertEquals(0, proxy.cache.getSize(segment("vod-seek", PortalServer.VOD_SEGMENTS - 2)));
	}

	@Test
	public void aSegmentCutShortMidBodyIsNotKeptAsWhole() throws Exception {
		// A server that answers chunked, with no Content-Length, and closes inside the first chunk.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Accepts connections in a loop until server.close makes accept throw, which ends the
		// thread.
		new Thread() {
			public void run() {
				try {
					for (;;) {
						Socket socket = server.accept();
						for (String head = ""; !head.endsWith("\r\n\r\n"); head += (char) socket.getInputStream().read()) {
						}
						// Announces a chunk of 0x4000 bytes (16384) but sends only 100 of them
						// before closing.
						socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4000\r\n".getBytes("UTF-8"));
						socket.getOutputStream().write(new byte[100]);
						socket.close();
					}
				} catch (Exception closed) {
				}
			}
		}.start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/cut-0.ts";
		PacketPool pool = new PacketPool();
		HlsCache cache = new HlsCache(pool, null);
		PlaylistFetcher fetcher = new PlaylistFetcher(url, cache, pool);
		// Downloads the segment directly through HttpClient with a SegmentDownloader for its path,
		// so the truncated body reaches the cache.
		new HttpClient().sendRequest("GET", url, new SegmentDownloader(fetcher, fetcher, "/cut-0.ts"), "");
		server.close();
		// fetchLoop downloads again an item whose size is below its duration.
		assertTrue(cache.getDuration("/cut-0.ts") <= 0 || cache.getSize("/cut-0.ts") < cache.getDuration("/cut-0.ts"));
	}
}
