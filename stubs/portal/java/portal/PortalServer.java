package portal;

import com.branotia.usercenter.Base64Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the IPTV portal server that the app calls at 203.0.113.10:8257. It runs in-process
 * on a free port of 127.0.0.1; shared() starts it once and points the app at it through the system
 * property iptv.server. It answers from its data file, portal/portal-data.json, issues passports
 * through autoregister, and refuses (401) every other portal call whose cmPassport it did not issue.
 * Media and image URLs in its data are written as http://{host}/...; it answers them with its own
 * address and serves them itself: /media/NAME.m3u8 a playlist of segments /media/NAME-N.ts (a
 * finished one for names that begin with "vod", a sliding live one otherwise), /img/... a
 * placeholder PNG, /files/NAME a file of FILE_SIZE bytes. Segments and files honour Range requests.
 */
public final class PortalServer implements HttpHandler {
	private static final String AUTOREGISTER = "/ucenter/basic/autoregister.action";
	public static final int SEGMENT_SECONDS = 2;
	public static final int VOD_SEGMENTS = 5;
	public static final int LIVE_WINDOW = 3;
	public static final int SEGMENT_SIZE = 16 * 1024;
	public static final int FILE_SIZE = 256 * 1024;

	private static PortalServer shared;

	private final HttpServer server;
	private final JSONObject data;
	/** Issued passport -> the device id it was issued to. */
	private final Map passports = new ConcurrentHashMap();

	private PortalServer() throws Exception {
		data = new JSONObject(read(PortalServer.class.getResourceAsStream("portal-data.json"), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The running stand-in, started on first use, with iptv.server pointing at it. */
	public static synchronized PortalServer shared() throws Exception {
		if (shared == null) {
			shared = new PortalServer();
			System.setProperty("iptv.server", shared.address());
		}
		return shared;
	}

	/** host:port */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** Withdraws a passport, as the real portal does when one expires. */
	public void expire(String passport) {
		passports.remove(passport);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(exchange);
			if (serveMedia(exchange, call.path)) {
				return;
			}
			if (call.path.equals(AUTOREGISTER)) {
				if (call.params.containsKey("imsi")) {
					register(call);
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
				return;
			}
			if (!passports.containsKey(call.param("cmPassport", "")) && !call.path.equals(LibraryEndpoints.VOD_KEY)) {
				send(exchange, 401, "text/plain", "unknown passport".getBytes("UTF-8"));
				return;
			}
			JSONObject answer = LibraryEndpoints.answer(call.path, call.params, call.body);
			answer = answer == null ? answer(call) : answer;
			if (answer == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				String json = answer.toString().replace("{host}", address());
				send(exchange, 200, "application/json;charset=UTF-8", json.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** E28: a new passport for a device whose checkmark is right. */
	private void register(Call call) throws IOException {
		String imsi = call.param("imsi", "");
		String xml;
		if (imsi.length() > 0 && Base64Util.encodeText(imsi + ",,").equals(call.param("checkmark", ""))) {
			String passport = "P" + Long.toHexString(System.nanoTime()) + passports.size();
			passports.put(passport, imsi);
			xml = "<status>0</status><msg>ok</msg><token>" + passport + "</token>";
		} else {
			xml = "<status>1</status><msg>bad checkmark</msg>";
		}
		send(call.exchange, 200, "text/xml;charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + xml + "</result>").getBytes("UTF-8"));
	}

	/** The playlists, segments, images and files; false for any other path. */
	private boolean serveMedia(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith("/img/")) {
			send(exchange, 200, "image/png", readBytes(PortalServer.class.getResourceAsStream("placeholder.png")));
		} else if (path.startsWith("/files/")) {
			sendRange(exchange, "application/octet-stream", content(path, FILE_SIZE));
		} else if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
			send(exchange, 200, "application/vnd.apple.mpegurl", playlist(path.substring(7, path.length() - 5)).getBytes("UTF-8"));
		} else if (path.startsWith("/media/") && path.endsWith(".ts")) {
			sendRange(exchange, "video/mp2t", content(path, SEGMENT_SIZE));
		} else {
			return false;
		}
		return true;
	}

	/** A finished playlist for "vod..." streams, else the live window at this moment. */
	public static String playlist(String stream) {
		boolean vod = stream.startsWith("vod");
		long first = vod ? 0 : System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
		StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
				+ "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
		for (long n = first; n < first + (vod ? VOD_SEGMENTS : LIVE_WINDOW); n++) {
			m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(stream).append('-').append(n).append(".ts\n");
		}
		return m3u8.append(vod ? "#EXT-X-ENDLIST\n" : "").toString();
	}

	/** The bytes served at a segment or file path: its path repeated up to size. */
	public static byte[] content(String path, int size) throws IOException {
		byte[] seed = path.getBytes("UTF-8");
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = seed[i % seed.length];
		}
		return bytes;
	}

	private static void sendRange(HttpExchange exchange, String type, byte[] body) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, type, body);
			return;
		}
		String[] bounds = range.substring(6).split("-", -1);
		int start = Integer.parseInt(bounds[0]);
		int end = bounds[1].length() == 0 ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
		if (start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(exchange, 416, type, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(body, start, part, 0, part.length);
		send(exchange, 206, type, part);
	}

	/** The portal calls that need a passport; null for a path it does not serve. */
	private JSONObject answer(Call call) throws Exception {
		if (call.path.equals("/tvportal/client/listNotice.action")) {
			return ok().put("list", data.getJSONArray("notices"));
		}
		return null;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", 0);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in, String charset) throws IOException {
		return new String(readBytes(in), charset);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** One request: its path and its query and form parameters (the first value of each name). */
	private static final class Call {
		final HttpExchange exchange;
		final String path;
		final Map params = new HashMap();
		final String body;

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			path = exchange.getRequestURI().getPath();
			parse(exchange.getRequestURI().getRawQuery(), "UTF-8");
			// UrlEncodedFormEntity(List) encodes forms in ISO-8859-1.
			body = read(exchange.getRequestBody(), "ISO-8859-1");
			parse(body, "ISO-8859-1");
		}

		private void parse(String query, String charset) throws IOException {
			if (query == null || query.length() == 0) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
				if (!params.containsKey(name)) {
					params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
				}
			}
		}

		String param(String name, String fallback) {
			String value = (String) params.get(name);
			return value == null ? fallback : value;
		}
	}
}
