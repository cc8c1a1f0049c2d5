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
 */
public final class PortalServer implements HttpHandler {
	private static final String AUTOREGISTER = "/ucenter/basic/autoregister.action";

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
			if (call.path.equals(AUTOREGISTER)) {
				if (call.params.containsKey("imsi")) {
					register(call);
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
				return;
			}
			if (!passports.containsKey(call.param("cmPassport", ""))) {
				send(exchange, 401, "text/plain", "unknown passport".getBytes("UTF-8"));
				return;
			}
			JSONObject answer = answer(call);
			if (answer == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString(charset);
	}

	/** One request: its path and its query and form parameters (the first value of each name). */
	private static final class Call {
		final HttpExchange exchange;
		final String path;
		final Map params = new HashMap();

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			path = exchange.getRequestURI().getPath();
			parse(exchange.getRequestURI().getRawQuery(), "UTF-8");
			// UrlEncodedFormEntity(List) encodes forms in ISO-8859-1.
			parse(read(exchange.getRequestBody(), "ISO-8859-1"), "ISO-8859-1");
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
