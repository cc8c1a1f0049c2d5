/*
 * Each request is parsed into a Call: query parameters first, then an url-encoded form body, and
 * the first value of a name wins. handle then tries serveMedia, then the paths answered without a
 * passport, and last looks the cmPassport up in users and passes the call to answer. A null answer
 * becomes 404 and any exception 500, and every JSON reply has {host} replaced by address() just
 * before it is sent. Requests run on a cached thread pool, so users and uploads are concurrent
 * maps. Ids carry their parts: an episode is programme id * 100 + k, and a guide slot is channel
 * id * 10000 + (day + DAYS) * 100 + hour, which scheduleDetail splits again, so channel 7 at hour
 * 5 yesterday is 70205.
 */
package portal;

import com.branotia.imagecache.AesHexCipher;
import com.branotia.usercenter.Base64Util;
import com.melrora.clientcommon.Base64Encoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the IPTV portal server that the app calls at 203.0.113.10:8257. It runs in-process
 * on a free port of 127.0.0.1; shared() starts it once and points the app at it through the system
 * property iptv.server. It answers from its data file, portal/portal-data.json, issues passports
 * through autoregister, and refuses (401) every other portal call whose cmPassport it did not issue.
 * Media and image URLs in its data are written as http://{host}/...; it answers them with its own
 * address and serves them itself: /media/NAME.m3u8 a playlist of segments /media/NAME-N.ts (a
 * finished one for names that begin with "vod", a sliding live one otherwise), /img/... a
 * placeholder PNG, /files/NAME a file of FILE_SIZE bytes. Segments and files honour Range requests;
 * /whole/NAME is such a file from a server that takes no Range and always answers it whole.
 */
public final class PortalServer implements HttpHandler {
	private static final String AUTOREGISTER = "/ucenter/basic/autoregister.action";
	public static final int SEGMENT_SECONDS = 2;
	public static final int VOD_SEGMENTS = 5;
	public static final int LIVE_WINDOW = 3;
	public static final int SEGMENT_SIZE = 16 * 1024;
	public static final int FILE_SIZE = 256 * 1024;

	/** Days of the week schedule on either side of today. */
	private static final int DAYS = 3;
	private static final int HOME_ROW = 6;

	private static PortalServer shared;

	private final HttpServer server;
	private final JSONObject data;
	/** Issued passport -> what the portal keeps for it. */
	private final Map users = new ConcurrentHashMap();
	/** Stat path -> the last upload to it. */
	private final Map uploads = new ConcurrentHashMap();
	/** Whether the play parameters are refused (see refusePlayParams). */
	private volatile boolean playParamsRefused;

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

	/** The last stat upload to path (its parameters, and its body under "body") since the previous take, or null. */
	public Map takeUpload(String path) {
		return (Map) uploads.remove(path);
	}

	/** Withdraws every passport issued so far, as the real portal does when they expire. */
	public void expirePassports() {
		users.clear();
	}

	/** Publishes a version of the app as the latest, as a release on the real portal does. */
	public void release(String version, int versionCode, int level) throws Exception {
		data.getJSONObject("latestVersion").put("version", version).put("versionCode", versionCode).put("level", level);
	}

	/** Refuses the play parameters (true) or serves them again (false), as the portal does for a client it has no rights for. */
	public void refusePlayParams(boolean refused) {
		playParamsRefused = refused;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(exchange);
			if (serveMedia(exchange, call.path)) {
				return;
			}
			JSONObject answer;
			if (call.path.equals(AUTOREGISTER) && call.params.containsKey("imsi")) {
				register(call);
				return;
			} else if (call.path.equals(AUTOREGISTER)) {
				// E29, the notification poll, shares the path; it asks with id=<last seen>.
				answer = ok().put("id", data.getJSONObject("notification").getInt("id"));
				copy(data.getJSONObject("notification"), answer, "content", "type", "src");
			} else if (call.path.equals("/software/friendlysoft/clientGetSoftList.action")) {
				answer = ok().put("list", page(data.getJSONArray("software"), call, "pageNum"));
			} else if (call.path.equals("/videoplus/hometv/vodKey.action")) {
				answer = ok().put("key", data.getString("vodKey")).put("timestamp", System.currentTimeMillis());
			} else if (call.path.equals("/software/ifc/softwareVersionJSON.action")) {
				JSONObject latest = data.getJSONObject("latestVersion");
				answer = ok();
				if (latest.getInt("versionCode") > Integer.parseInt(call.param("versionCode", "0"))) {
					copy(latest, answer, "version", "url", "desc", "level");
				}
			} else {
				User user = (User) users.get(call.param("cmPassport", ""));
				if (user == null) {
					send(exchange, 401, "text/plain", "unknown passport".getBytes("UTF-8"));
					return;
				}
				answer = answer(call, user);
			}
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
			String passport = "P" + Long.toHexString(System.nanoTime()) + users.size();
			users.put(passport, new User());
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
		} else if (path.startsWith("/whole/")) {
			send(exchange, 200, "application/octet-stream", content(path, FILE_SIZE));
		} else if (path.startsWith("/media/") && ("&" + exchange.getRequestURI().getQuery()).contains("&w=")) {
			// A stream asked for at a width: a snapshot of it, as the CDN gives.
			send(exchange, 200, "image/png", readBytes(PortalServer.class.getResourceAsStream("placeholder.png")));
		} else if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
			send(exchange, 200, "application/vnd.apple.mpegurl", playlist(path.substring(7, path.length() - 5)).getBytes("UTF-8"));
		} else if (path.startsWith("/media/") && path.endsWith(".ts")) {
			sendRange(exchange, "video/mp2t", content(path, SEGMENT_SIZE));
		} else if (path.startsWith("/media/")) {
			send(exchange, 404, "text/plain", new byte[0]);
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

	/** The portal calls that need a passport (core protocol E1 to E27, E31, E32); null for a path it does not serve. */
	private JSONObject answer(Call call, User user) throws Exception {
		String path = call.path;
		if (path.equals("/tvportal/client/iptvProfile.action")) {
			return profile(call.param("req", ""));
		} else if (path.equals("/tvportal/client/listClass.action")) {
			return ok().put("list", data.getJSONArray("liveClasses"));
		} else if (path.equals("/tvportal/client/listChannelByClass.action")) {
			JSONArray list = new JSONArray();
			JSONArray channels = data.getJSONArray("channels");
			for (int i = 0; i < channels.length(); i++) {
				// classId -1 asks for every channel (the main screen's live grid).
				if (call.intParam("classId") == -1 || channels.getJSONObject(i).getInt("classId") == call.intParam("classId")) {
					list.put(channel(channels.getJSONObject(i), user));
				}
			}
			return ok().put("list", list);
		} else if (path.equals("/tvportal-vod/client/listProg.action") || path.equals("/tvportal-vod/client/searchProg.action")) {
			String key = call.param("searchKey", "").toLowerCase();
			JSONArray list = new JSONArray();
			JSONArray programmes = data.getJSONArray("programmes");
			for (int i = 0; i < programmes.length(); i++) {
				JSONObject programme = programmes.getJSONObject(i);
				if (path.endsWith("searchProg.action") ? key.length() > 0 && programme.getString("name").toLowerCase().contains(key)
						: programme.getInt("classId") == call.intParam("classId")) {
					list.put(vodItem(programme));
				}
			}
			return ok().put("list", page(list, call, "pageNo"));
		} else if (path.equals("/tvportal/client/listChannleWeekSchedule.action")
				|| path.equals("/tvportal-fm/client/listChannleWeekSchedule.action")) {
			JSONObject channel = find(path.startsWith("/tvportal-fm/") ? "fmChannels" : "channels", call.intParam("channelId"));
			if (channel == null) {
				return status(1);
			}
			JSONArray week = new JSONArray();
			for (int day = -DAYS; day <= DAYS; day++) {
				JSONArray schedules = new JSONArray();
				for (int hour = 0; hour < 24 && channel.getJSONArray("shows").length() > 0; hour++) {
					schedules.put(slot(channel, day, hour));
				}
				week.put(new JSONObject().put("day", format("MM.dd", day, 0)).put("scheduleList", schedules));
			}
			return ok().put("list", week);
		} else if (path.equals("/tvportal/client/uploadUserBehavior.action")) {
			return behaviour(call, user);
		} else if (path.equals("/tvportal/client/scheduleDetail.action")) {
			return scheduleDetail(call.intParam("schId"), user);
		} else if (path.equals("/tvportal-fm/client/listChannel.action")) {
			JSONArray list = new JSONArray();
			JSONArray channels = data.getJSONArray("fmChannels");
			for (int i = 0; i < channels.length(); i++) {
				list.put(channel(channels.getJSONObject(i), user));
			}
			return ok().put("list", list);
		} else if (path.equals("/tvportal-vod/client/addFavProg.action")) {
			if (episode(call.intParam("progInstId")) == null) {
				return status(1);
			}
			user.favProgs.add(Integer.valueOf(call.intParam("progInstId")));
			return ok();
		} else if (path.equals("/tvportal/client/addFavChannel.action")) {
			if (find("channels", call.intParam("channelId")) == null) {
				return status(1);
			}
			user.favChannels.add(Integer.valueOf(call.intParam("channelId")));
			return ok();
		} else if (path.equals("/tvportal-vod/client/delFavProg.action")) {
			if (call.params.containsKey("bussIds")) {
				user.favProgs.removeAll(ids(call.param("bussIds", "")));
			} else {
				user.favProgs.remove(Integer.valueOf(call.intParam("progInstId")));
			}
			return ok();
		} else if (path.equals("/tvportal/client/delFavChannel.action")) {
			user.favChannels.removeAll(ids(call.param("bussIds", "")));
			return ok();
		} else if (path.equals("/tvportal-vod/client/getProgDetail.action")) {
			return programmeDetail(find("programmes", call.intParam("progId")), user);
		} else if (path.equals("/tvportal-vod/client/listClass.action")) {
			JSONArray list = new JSONArray();
			JSONArray classes = data.getJSONArray("vodClasses");
			for (int i = 0; i < classes.length(); i++) {
				int id = classes.getJSONObject(i).getInt("id");
				list.put(new JSONObject().put("id", id).put("name", classes.getJSONObject(i).getString("name"))
						.put("image", "http://{host}/img/class-" + id + ".png"));
			}
			return ok().put("list", list);
		} else if (path.equals("/tvportal-vod/client/listRecommendProg.action")) {
			JSONArray list = new JSONArray();
			JSONArray programmes = data.getJSONArray("programmes");
			for (int i = 0; i < programmes.length(); i++) {
				if (programmes.getJSONObject(i).getBoolean("recommended")) {
					list.put(vodItem(programmes.getJSONObject(i)));
				}
			}
			return ok().put("list", list);
		} else if (path.equals("/tvportal/client/listUserBehavior.action")) {
			return ok().put("list", page(new JSONArray(user.behaviours), call, "pageNo"));
		} else if (path.equals("/tvportal/client/addSubscribe.action")) {
			JSONObject channel = find("channels", call.intParam("channelId"));
			if (channel == null || find(channel.getJSONArray("shows"), call.intParam("progId")) == null) {
				return status(1);
			}
			user.subscriptions.put(Integer.valueOf(user.nextSubscription++),
					new int[] {call.intParam("channelId"), call.intParam("progId")});
			return ok();
		} else if (path.equals("/tvportal/client/deleteSubscribe.action")) {
			user.subscriptions.keySet().removeAll(ids(call.param("bussIds", "")));
			return ok();
		} else if (path.equals("/tvportal/client/listSubscribe.action")) {
			return subscriptions(user);
		} else if (path.equals("/tvportal/client/bindIptvAccount.action")) {
			if (account(call.param("user", "")) == null) {
				return status(1);
			}
			user.boundAccount = call.param("user", "");
			return ok();
		} else if (path.equals("/tvportal/client/listChannelProg.action")) {
			JSONArray list = new JSONArray();
			JSONArray channels = data.getJSONArray("channels");
			for (int i = 0; i < channels.length(); i++) {
				JSONObject channel = channels.getJSONObject(i);
				JSONArray shows = new JSONArray();
				for (int j = 0; j < channel.getJSONArray("shows").length(); j++) {
					JSONObject show = channel.getJSONArray("shows").getJSONObject(j);
					shows.put(new JSONObject().put("bussId", show.getInt("id")).put("name", show.getString("name")));
				}
				list.put(new JSONObject().put("id", channel.getInt("id")).put("name", channel.getString("name")).put("progList", shows));
			}
			return ok().put("list", list);
		} else if (path.equals("/tvportal/client/listFavChannel.action")) {
			JSONArray list = new JSONArray();
			for (Iterator it = user.favChannels.iterator(); it.hasNext();) {
				int id = ((Integer) it.next()).intValue();
				list.put(channel(find("channels", id), user).put("bussId", id));
			}
			return ok().put("list", list);
		} else if (path.equals("/tvportal-vod/client/listFavProg.action")) {
			JSONArray list = new JSONArray();
			for (Iterator it = user.favProgs.iterator(); it.hasNext();) {
				int bussId = ((Integer) it.next()).intValue();
				JSONObject programme = find("programmes", bussId / 100);
				list.put(new JSONObject().put("bussId", bussId).put("parentId", programme.getInt("id"))
						.put("name", programme.getString("name")).put("image", "http://{host}/img/prog-" + programme.getInt("id") + ".png"));
			}
			return ok().put("list", list);
		} else if (path.equals("/stat/upload_userinfo.action") || path.equals("/log/upload_userBehavior.action")) {
			Map upload = new HashMap(call.params);
			upload.put("body", call.body);
			uploads.put(path, upload);
			return ok();
		} else if (path.equals("/tvportal/client/listNotice.action")) {
			return ok().put("list", data.getJSONArray("notices"));
		} else if (path.equals("/szmg/client/iptvPalyParamm.action") && playParamsRefused) {
			return status(1);
		} else if (path.equals("/szmg/client/iptvPalyParamm.action")) {
			// The secret comes first; the client keeps the text before the first "|".
			String param = data.getString("cdnSecret") + "|" + System.currentTimeMillis() / 1000;
			return ok().put("requestIp", call.exchange.getRemoteAddress().getAddress().getHostAddress())
					.put("palyParam", AesHexCipher.encrypt(param));
		} else if (path.equals("/szmg-vod/client/listProgInstGroupByClass.action")) {
			JSONArray groups = new JSONArray();
			JSONArray classes = data.getJSONArray("vodClasses");
			JSONArray programmes = data.getJSONArray("programmes");
			for (int i = 0; i < classes.length(); i++) {
				JSONArray progs = new JSONArray();
				for (int j = 0; j < programmes.length() && progs.length() < HOME_ROW; j++) {
					if (programmes.getJSONObject(j).getInt("classId") == classes.getJSONObject(i).getInt("id")) {
						progs.put(vodItem(programmes.getJSONObject(j)));
					}
				}
				groups.put(new JSONObject().put("id", classes.getJSONObject(i).getInt("id"))
						.put("name", classes.getJSONObject(i).getString("name")).put("progs", progs));
			}
			return ok().put("list", groups);
		}
		return null;
	}

	/** E1: the order info of the account named in req, AES hex of "user|encoded password". */
	private JSONObject profile(String req) throws Exception {
		String[] login;
		try {
			login = AesHexCipher.decrypt(req).split("\\|", 2);
		} catch (Exception e) {
			return status(1);
		}
		JSONObject account = account(login[0]);
		if (account == null || login.length < 2 || !Base64Encoder.encode(account.getString("password")).equals(login[1])) {
			return status(1);
		}
		return ok().put("list", new JSONArray().put(account.getJSONObject("profile")));
	}

	private JSONObject behaviour(Call call, User user) throws Exception {
		int progId = call.intParam("progId");
		int progInstId = call.intParam("progInstId");
		JSONObject record = new JSONObject().put("progId", progId).put("progInstId", progInstId)
				.put("time", format("yyyy-MM-dd HH:mm", 0, -1)).put("name", call.param("title", ""))
				.put("type", call.intParam("type")).put("action", call.intParam("action"));
		JSONObject channel = channelOf(progId);
		if (episode(progInstId) != null) {
			record.put("image", "http://{host}/img/prog-" + progId + ".png").put("soundUrl", media("vod-" + progInstId + "-audio"))
					.put("videoUrl", media("vod-" + progInstId));
		} else if (channel != null) {
			JSONObject live = channel(channel, user);
			record.put("image", live.getString("picUrl")).put("soundUrl", live.getString("audioStreamUrl"))
					.put("videoUrl", live.getJSONArray("streamingUrls").optString(0, ""));
		} else {
			record.put("image", "").put("soundUrl", "").put("videoUrl", "");
		}
		user.behaviours.add(0, record);
		return ok();
	}

	private JSONObject scheduleDetail(int id, User user) throws Exception {
		int day = id / 100 % 100 - DAYS;
		int hour = id % 100;
		JSONObject channel = find("channels", id / 10000);
		if (channel == null || day < -DAYS || day > DAYS || hour > 23) {
			return status(1);
		}
		JSONObject slot = slot(channel, day, hour);
		JSONObject show = show(channel, hour);
		JSONObject live = channel(channel, user);
		live.remove("scheduleList");
		int fav = user.favChannels.contains(Integer.valueOf(channel.getInt("id"))) ? 1 : 0;
		JSONObject program = new JSONObject().put("image", "http://{host}/img/show-" + show.getInt("id") + ".png")
				.put("description", show.getString("description")).put("hasFav", fav).put("hasLike", 0);
		return ok().put("schedule", new JSONObject().put("id", id).put("startDate", slot.getString("startDate"))
				.put("endDate", slot.getString("endDate")).put("progId", show.getInt("id")).put("name", show.getString("name"))
				.put("channel", live).put("program", program));
	}

	private JSONObject programmeDetail(JSONObject programme, User user) throws Exception {
		if (programme == null) {
			return status(1);
		}
		JSONArray episodes = new JSONArray();
		for (int k = 1; k <= programme.getInt("episodes"); k++) {
			int bussId = programme.getInt("id") * 100 + k;
			String name = programme.getInt("episodes") > 1 ? programme.getString("name") + " " + k : programme.getString("name");
			episodes.put(new JSONObject().put("bussId", bussId).put("name", name).put("jishu", k).put("playTimes", 100 * k)
					.put("commentTimes", k).put("soundUrl", lacks(programme, "noSound", k) ? "" : media("vod-" + bussId + "-audio"))
					.put("videoUrl", lacks(programme, "noVideo", k) ? "" : media("vod-" + bussId))
					.put("issueTime", "2026-01-" + (k < 10 ? "0" : "") + k + " 20:00").put("hasLike", 0)
					.put("hasFav", user.favProgs.contains(Integer.valueOf(bussId)) ? 1 : 0).put("hasSubscribe", 0));
		}
		JSONObject detail = new JSONObject().put("image", "http://{host}/img/prog-" + programme.getInt("id") + ".png")
				.put("instList", episodes);
		copy(programme, detail, "name", "actor", "director", "description");
		return ok().put("programDetail", detail);
	}

	/** E22: each subscription with the coming airings of its programme. */
	private JSONObject subscriptions(User user) throws Exception {
		JSONArray list = new JSONArray();
		long now = System.currentTimeMillis();
		for (Iterator it = user.subscriptions.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			int[] sub = (int[]) entry.getValue();
			JSONObject channel = find("channels", sub[0]);
			JSONObject show = find(channel.getJSONArray("shows"), sub[1]);
			JSONArray schedules = new JSONArray();
			for (int day = 0; day <= DAYS; day++) {
				for (int hour = 0; hour < 24; hour++) {
					if (show(channel, hour).getInt("id") == sub[1] && start(day, hour) > now) {
						schedules.put(slot(channel, day, hour));
					}
				}
			}
			list.put(new JSONObject().put("bussId", entry.getKey()).put("channelId", sub[0]).put("channelName", channel.getString("name"))
					.put("progId", sub[1]).put("notifyStatus", 0).put("progName", show.getString("name"))
					.put("progPicUrl", "http://{host}/img/show-" + sub[1] + ".png").put("schedules", schedules));
		}
		return ok().put("list", list);
	}

	/** A live channel with its current and next programme. */
	private JSONObject channel(JSONObject channel, User user) throws Exception {
		int id = channel.getInt("id");
		boolean fm = find("fmChannels", id) != null;
		boolean streams = channel.optBoolean("streams", true);
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return new JSONObject().put("id", id).put("name", channel.getString("name"))
				.put("picUrl", "http://{host}/img/channel-" + id + ".png").put("audioStreamUrl", streams ? media("live-" + id + "-audio") : "")
				.put("streamingUrls", fm || !streams ? new JSONArray() : new JSONArray().put(media("live-" + id)))
				.put("scheduleList", channel.getJSONArray("shows").length() == 0 ? new JSONArray()
						: new JSONArray().put(slot(channel, 0, hour)).put(slot(channel, hour == 23 ? 1 : 0, (hour + 1) % 24)))
				.put("hasFav", user.favChannels.contains(Integer.valueOf(id)) ? 1 : 0);
	}

	/** The guide entry of a channel at an hour of a day (0 today); its replay is a finished stream. */
	private JSONObject slot(JSONObject channel, int day, int hour) throws Exception {
		int id = channel.getInt("id") * 10000 + (day + DAYS) * 100 + hour;
		boolean fm = find("fmChannels", channel.getInt("id")) != null;
		return new JSONObject().put("id", id).put("channelId", channel.getInt("id")).put("name", show(channel, hour).getString("name"))
				.put("startDate", format("yyyy-MM-dd HH:mm", day, hour)).put("endDate", format("yyyy-MM-dd HH:mm", day, hour + 1))
				.put("soundUrl", media("vod-replay-" + id + "-audio")).put("videoUrl", fm ? "" : media("vod-replay-" + id));
	}

	/** Each channel plays its shows in turn, one an hour. */
	private static JSONObject show(JSONObject channel, int hour) throws Exception {
		JSONArray shows = channel.getJSONArray("shows");
		return shows.getJSONObject(hour % shows.length());
	}

	/** A programme as a list item: its first episode. */
	private static JSONObject vodItem(JSONObject programme) throws Exception {
		int id = programme.getInt("id");
		return new JSONObject().put("bussId", id * 100 + 1).put("parentId", id).put("name", programme.getString("name"))
				.put("image", "http://{host}/img/prog-" + id + ".png").put("soundUrl", media("vod-" + (id * 100 + 1) + "-audio"))
				.put("videoUrl", media("vod-" + (id * 100 + 1)));
	}

	/** Whether episode k of the programme is in its list under name (noSound, noVideo: episodes without that stream). */
	private static boolean lacks(JSONObject programme, String name, int k) throws Exception {
		JSONArray episodes = programme.optJSONArray(name);
		for (int i = 0; episodes != null && i < episodes.length(); i++) {
			if (episodes.getInt(i) == k) {
				return true;
			}
		}
		return false;
	}

	/** The programme of an episode id (programme id * 100 + episode number), if it has that episode. */
	private JSONObject episode(int bussId) throws Exception {
		JSONObject programme = find("programmes", bussId / 100);
		return programme != null && bussId % 100 >= 1 && bussId % 100 <= programme.getInt("episodes") ? programme : null;
	}

	private JSONObject channelOf(int id) throws Exception {
		JSONObject channel = find("channels", id);
		return channel != null ? channel : find("fmChannels", id);
	}

	private JSONObject account(String user) throws Exception {
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("user").equals(user)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject find(String list, int id) throws Exception {
		return find(data.getJSONArray(list), id);
	}

	private static JSONObject find(JSONArray list, int id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("id") == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** One page of a list: pageSize items of page pageName, counted from 1. */
	private static JSONArray page(JSONArray all, Call call, String pageName) throws Exception {
		int size = call.intParam("pageSize");
		int from = (call.intParam(pageName) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, all.length()); i++) {
			page.put(all.get(i));
		}
		return page;
	}

	private static Set ids(String commaSeparated) {
		Set ids = new HashSet();
		for (String id : commaSeparated.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return ids;
	}

	private static String media(String stream) {
		return "http://{host}/media/" + stream + ".m3u8";
	}

	/** The start of an hour of a day counted from today (0). */
	private static long start(int day, int hour) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		time.add(Calendar.DAY_OF_MONTH, day);
		time.add(Calendar.HOUR_OF_DAY, hour);
		return time.getTimeInMillis();
	}

	/** A time of a day counted from today, or now for hour -1. */
	private static String format(String pattern, int day, int hour) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(hour < 0 ? System.currentTimeMillis() : start(day, hour)));
	}

	private static void copy(JSONObject from, JSONObject to, String... names) throws Exception {
		for (String name : names) {
			to.put(name, from.get(name));
		}
	}

	private static JSONObject status(int status) throws Exception {
		return new JSONObject().put("status", status);
	}

	private static JSONObject ok() throws Exception {
		return status(0);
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

	/** What the portal keeps for one passport. */
	private static final class User {
		final Set favProgs = new LinkedHashSet();
		final Set favChannels = new LinkedHashSet();
		/** bussId -> {channelId, progId} */
		final Map subscriptions = new LinkedHashMap();
		final List behaviours = new ArrayList();
		int nextSubscription = 1;
		String boundAccount;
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
			body = read(exchange.getRequestBody(), "UTF-8");
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				// UrlEncodedFormEntity(List) encodes forms in ISO-8859-1.
				parse(body, "ISO-8859-1");
			}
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

		int intParam(String name) {
			return Integer.parseInt(param(name, "0"));
		}

		String param(String name, String fallback) {
			String value = (String) params.get(name);
			return value == null ? fallback : value;
		}
	}
}
