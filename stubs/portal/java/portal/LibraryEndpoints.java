package portal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The stand-in's answers to the library services: the vod key (KeyRequest, which sends no
 * passport) and the two stat uploads (with a passport, checked by PortalServer). Each answer is
 * JSON with status 0. It keeps the last call to each stat path, its parameters and, under "body",
 * its body, for the tests to read.
 */
public final class LibraryEndpoints {
	public static final String VOD_KEY = "/videoplus/hometv/vodKey.action";
	public static final String USER_INFO = "/stat/upload_userinfo.action";
	public static final String BEHAVIOR = "/log/upload_userBehavior.action";
	/** The key the stand-in hands out, and the server time it was set. */
	public static final String KEY = "stand-in-vod-key";
	public static final long KEY_TIMESTAMP = 1700000000000L;

	private static final Map calls = new ConcurrentHashMap();

	/** The last call to a stat path since the previous take, or null. */
	public static Map takeCall(String path) {
		return (Map) calls.remove(path);
	}

	/** The answer for a library path; null for any other. */
	static JSONObject answer(String path, Map params, String body) throws Exception {
		if (path.equals(VOD_KEY)) {
			return new JSONObject().put("status", 0).put("key", KEY).put("timestamp", KEY_TIMESTAMP);
		}
		if (!path.equals(USER_INFO) && !path.equals(BEHAVIOR)) {
			return null;
		}
		Map call = new HashMap(params);
		call.put("body", new String(body.getBytes("ISO-8859-1"), "UTF-8"));
		calls.put(path, call);
		return new JSONObject().put("status", 0);
	}
}
