/*
 * Exposes the portal's server calls as blocking static methods. They cover live TV, on-demand and
 * FM channels, schedules, favorites, subscriptions, viewing history, notices and account data.
 * Each public method builds a URL with UrlBuilder and adds the passport from getPassport. It runs
 * the request through the shared HTTP client, and isResponseOk decides whether the reply is read
 * at all. A JSON envelope whose "status" is 0 is then turned into beans by private parse helpers.
 * The one shared state is the cached passport: it is fetched lazily, reused by later calls and
 * cleared after a 401 reply. No public method declares a checked exception; failures come back as
 * null, false or a shortened list.
 */
package com.ralteno.iptvmate.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.branotia.http.HttpClientProvider;
import com.branotia.http.HttpResult;
import com.branotia.http.UrlBuilder;
import com.branotia.imagecache.AesHexCipher;
import com.branotia.imagecache.FileUtils;
import com.branotia.usercenter.UserHttpService;
import com.melrora.clientcommon.DeviceUtils;
import com.ralteno.iptvmate.model.AccountInfo;
import com.ralteno.iptvmate.model.EpgItem;
import com.ralteno.iptvmate.model.MediaItem;
import com.ralteno.iptvmate.bean.AnnounceInfo;
import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.bean.ClassGroup;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.bean.ProgramDetail;
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.bean.ProgramInfo;
import com.ralteno.iptvmate.bean.ChannelProgram;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.bean.SoftwareInfo;
import com.ralteno.iptvmate.bean.VodDetail;
import com.ralteno.iptvmate.bean.VodEpisodeItem;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.bean.VodProgramInfo;
import com.ralteno.iptvmate.util2.AppUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and the shared passport cache, so there is no instance state and calls
 * can be made in any order.
 */
public final class IptvHttpService {
	/**
	 * Passport token added as "cmPassport" to almost every request. When it is null or empty,
	 * getPassport fetches a new one. isResponseOk sets it back to null after a 401, so only the
	 * call after an expired token pays for the refetch.
	 */
	private static String cachedPassport = null;

	/**
	 * Looks up the order record for a set-top box. The MAC and IP are joined with "|" and
	 * encrypted into the "req" parameter. Only the first element of "list" is used. Null comes
	 * back when the HTTP status is not 200, "status" is not 0, the list is empty, or any of the
	 * six fields is missing, because getString throws and the outer catch swallows it.
	 */
	public static AccountInfo getOrderInfo(Context context, String stbMac, String ip) {
		AccountInfo res = null;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/iptvProfile.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		String cipher = null;
		// If encryption throws, the exception is only logged and cipher stays null. The request is
		// still built and sent with that null value.
		try {
			cipher = AesHexCipher.encrypt(stbMac + "|" + ip);
		} catch (Exception e) {
			Log.e("TAG", "Exception", e);
		}
		url = UrlBuilder.buildUrl(url, "req", cipher);
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				int state = object.getInt("status");
				if (state == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						JSONObject o = array.getJSONObject(0);
						String startTime = o.getString("starttime");
						// yyyyMMdd... -> yyyy/MM/dd
						startTime = (startTime != null && startTime.length() > 8) ?
								startTime.substring(0, 4) + "/"  + startTime.substring(4, 6) + "/"  +startTime.substring(6, 8) : "";
						String price = o.getString("price");
						String prodcode = o.getString("prodcode");
						String prodname = o.getString("prodname");
						String ordertime = o.getString("ordertime");
						String type = o.getString("type");
						res = new AccountInfo(startTime, price, prodcode, prodname, ordertime, type);
					}
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		}
		return res;
	}

	/**
	 * Turns a schedule JSON object into a ChannelProgram whose third argument is the whole minutes
	 * from now until the start. Any failure, such as a missing key or a date that cannot be
	 * parsed, is logged and yields null. Callers therefore get null slots rather than an
	 * exception.
	 */
	private static ChannelProgram parseSchedule(JSONObject o) {
		ChannelProgram s = null;
		try {
			int id = o.getInt("id");
			String name = o.getString("name");
			long startTime = AppUtil.parseDateTime(o.getString("startDate")).getTime();
			long l = System.currentTimeMillis();
			// minutes until the schedule starts
			startTime = (startTime - l) / 1000l;
			// Integer division truncates toward zero. A start 150 seconds away gives 150/60 = 2,
			// and a start 90 seconds ago gives -90/60 = -1, so programmes already running produce
			// zero or negative values.
			s = new ChannelProgram(id, name, (startTime / 60l));
		} catch (Exception e) {
			Log.e("MateHttpService", "Exception", e);
		}
		return s;
	}

	/**
	 * Downloads an icon from a server-relative path and stores it at the file path
	 * FileUtils.getIconPath derives from that same path. It returns the stored path, or null when
	 * the status is not 200, saving fails or an exception occurs. No passport is added here.
	 * Because the status is checked directly instead of through isResponseOk, a 401 from this call
	 * does not clear the cached passport.
	 */
	public static String downloadIcon(Context context, String url) {
		String fileName = null;
		String fullUrl = UrlBuilder.buildUrl("203.0.113.10:8257", url);
		HttpGet request = new HttpGet(fullUrl);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (response != null && response.getStatusCode() == HttpStatus.SC_OK) {
			try {
				InputStream is = response.getStream();
				String str = "save iamge:" + url;
				fileName = FileUtils.getIconPath(url);
				if (FileUtils.saveStream(fileName, is)) {
					str = "save icon ok:" + url;
				} else {
					fileName = null;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		} else {
			String str = "HttpStatus IS not OK:" + url;
		}
		return fileName;
	}

	/**
	 * Lists the live-TV categories as CateItem objects with kind 2 and an empty image.
	 * getVodCategories uses kind 1 and the server image. There is no per-element try. The list is
	 * created before the loop, so a malformed element makes the outer catch return the items
	 * parsed before it; for example, a bad third entry returns two categories.
	 */
	public static List getCategories(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listClass.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				int state = object.getInt("status");
				if (state == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						res = new ArrayList();
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject o = array.getJSONObject(i);
							int id = o.getInt("id");
							String name = o.getString("name");
							CateItem category = new CateItem(id, name, 2, "");
							res.add(category);
						}
					}
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Lists the channels of one class, built by parseChannel, each with its current and next
	 * schedule. A malformed element ends the loop and keeps the channels parsed before it. A
	 * failure before the list is assigned, such as bad JSON or a missing "list", returns null. A
	 * non-200 response also returns null.
	 */
	public static List getChannelsByClass(Context context, int classId) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listChannelByClass.action");
		url = UrlBuilder.buildUrl(url, "classId", classId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						List channels = new ArrayList(array.length());
						int size = array.length();
						int i = 0;
						while (i < size) {
							try {
								ProgramItem channel = parseChannel(array.getJSONObject(i));
								if (channel != null) {
									channels.add(channel);
								}
								i++;
							} catch (Exception e2) {
								Log.e("MateHttpService", "IOException", e2);
								// Stops at the first bad element instead of skipping it, because i
								// is only advanced on success. Continuing without the break would
								// retry the same index forever.
								break;
							}
						}
						res = channels;
					}
				}
			} catch (Exception e3) {
				Log.e("MateHttpService", "IOException", e3);
				return res;
			}
			return res;
		}
		return null;
	}

	/**
	 * Fetches one page of on-demand programmes for a class, always asking for 30 per page. pageId
	 * is passed through unchanged, so its base follows the server. An empty page, a non-zero
	 * status or a parse failure before the list starts gives null.
	 */
	public static List getProgramsByClass(Context context, int classId, int pageId) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/listProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		url = UrlBuilder.buildUrl(url, "classId", classId + "");
		url = UrlBuilder.buildUrl(url, "pageNo", pageId + "");
		url = UrlBuilder.buildUrl(url, "pageSize", "30");
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					res = parseVodItems(object);
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Same paging and parsing as getProgramsByClass, but filtered by a search key that is passed
	 * through UrlBuilder unchanged.
	 */
	public static List searchPrograms(Context context, String key, int pageId) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/searchProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		url = UrlBuilder.buildUrl(url, "searchKey", key);
		url = UrlBuilder.buildUrl(url, "pageNo", pageId + "");
		url = UrlBuilder.buildUrl(url, "pageSize", "30");
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					res = parseVodItems(object);
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Converts an episode array into VodEpisodeItem objects, with the issue time turned into epoch
	 * milliseconds. The three flags are true only when the server sends exactly 1; for example, 2
	 * becomes false. It returns null for a null or empty array. A failure on any element,
	 * including date parsing, stops the loop and keeps the earlier episodes.
	 */
	private static List parseEpisodes(JSONArray array) {
		List res = null;
		if (array != null) {
			try {
				if (array.length() > 0) {
					List res2 = new ArrayList();
					int size = array.length();
					int i = 0;
					while (i < size) {
						try {
							JSONObject o = array.getJSONObject(i);
							int progInstId = o.getInt("bussId");
							String name = o.getString("name");
							int jishu = o.getInt("jishu");
							int playTimes = o.getInt("playTimes");
							int commentTimes = o.getInt("commentTimes");
							String soundUrl = o.getString("soundUrl");
							String videoUrl = o.getString("videoUrl");
							String issueTime = o.getString("issueTime");
							int hasLike = o.getInt("hasLike");
							int hasFav = o.getInt("hasFav");
							int hasSubscribe = o.getInt("hasSubscribe");
							Date date = AppUtil.parseDateTime(issueTime);
							VodEpisodeItem episode = new VodEpisodeItem(progInstId, name, jishu, date.getTime(), playTimes, commentTimes);
							episode.soundUrl = soundUrl;
							episode.videoUrl = videoUrl;
							episode.hasLike = hasLike == 1;
							episode.hasFav = hasFav == 1;
							episode.hasSub = hasSubscribe == 1;
							res2.add(episode);
							i++;
						} catch (Exception e2) {
							Log.e("MateHttpService", "JSONException", e2);
							break;
						}
					}
					res = res2;
				}
			} catch (Exception e3) {
				Log.e("MateHttpService", "JSONException", e3);
				return res;
			}
		}
		return res;
	}

	/**
	 * Builds a map from day string to that day's EpgItem list for one live channel. A day with an
	 * empty name, or without schedule entries (parseSchedules returns null), is left out. A
	 * repeated day string replaces the earlier one because of HashMap.put. A malformed day ends
	 * the loop and keeps the days already added.
	 */
	public static Map getWeekSchedule(Context context, long channelId) {
		JSONArray array;
		int size;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listChannleWeekSchedule.action");
		url = UrlBuilder.buildUrl(url, "channelId", channelId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			Map map = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						Map map2 = new HashMap(array.length());
						size = array.length();
						int i = 0;
						while (i < size) {
							try {
								JSONObject o = array.getJSONObject(i);
								String day = o.getString("day");
								List schedules = parseSchedules(o);
								if (!(TextUtils.isEmpty(day) || schedules == null)) {
									map2.put(day, schedules);
								}
								i++;
							} catch (Exception e) {
								Log.e("MateHttpService", "IOException", e);
								break;
							}
						}
						map = map2;
					}
				}
			} catch (Exception e2) {
				Log.e("MateHttpService", "IOException", e2);
				return map;
			}
			return map;
		}
		return null;
	}

	/**
	 * Records a user action by sending a form POST. The passport stays in the query string and the
	 * other fields go in the body. It returns true only for a 200 reply whose "status" is 0. If
	 * the form entity cannot be encoded, nothing is sent and false is returned.
	 */
	public static boolean uploadBehavior(Context context, long progId, long progInstId, String title, int type, int action) {
		boolean res = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/uploadUserBehavior.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpPost request = new HttpPost(url);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("progId", progId + ""));
		params.add(new BasicNameValuePair("progInstId", progInstId + ""));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("action", action + ""));
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
			if (isResponseOk(response)) {
				try {
					String json = response.getBody();
					if (new JSONObject(json).getInt("status") == 0) {
						res = true;
					}
				} catch (Exception e) {
					Log.e("MateHttpService", "IOException", e);
				}
			}
		} catch (UnsupportedEncodingException e2) {
			Log.e("MateHttpService", "Exception", e2);
		}
		return res;
	}

	/**
	 * Only HTTP 200 counts as success. A null response, such as one with no network, counts as
	 * failure without touching the passport. A 401 clears the passport but still fails the current
	 * call, since nothing here retries; the caller has to repeat the request to use the new token.
	 */
	private static boolean isResponseOk(HttpResult response) {
		boolean res = false;
		if (response != null) {
			int status = response.getStatusCode();
			if (status == HttpStatus.SC_OK) {
				res = true;
			}
			else if (status == HttpStatus.SC_UNAUTHORIZED) {
				// passport expired; fetch a new one next time
				cachedPassport = null;
			}
		}
		return res;
	}

	/**
	 * Builds a ProgramDetail from the "schedule" object and its nested "channel" and "program"
	 * objects. The programme id comes from the schedule object, not from the program object. Any
	 * missing key throws inside the try, so the result is either complete or null.
	 */
	public static ProgramDetail getScheduleDetail(Context context, int scheduleId) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/scheduleDetail.action");
		url = UrlBuilder.buildUrl(url, "schId", scheduleId +"");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		ProgramDetail pDetail = null;
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					JSONObject scheduleObj = object.getJSONObject("schedule");
					if (scheduleObj != null) {
						int sId = scheduleObj.getInt("id");
						String startTime = scheduleObj.getString("startDate");
						String endTime = scheduleObj.getString("endDate");
						JSONObject channelObj = scheduleObj.getJSONObject("channel");
						JSONObject programObj = scheduleObj.getJSONObject("program");
						if (channelObj != null && programObj != null) {
							int channelId = channelObj.getInt("id");
							String channelName = channelObj.getString("name");
							String logo = channelObj.getString("picUrl");
							String audioStreamUrl = channelObj.getString("audioStreamUrl");
							JSONArray streamUrlObj = channelObj.getJSONArray("streamingUrls");
							String streamUrl = null;
							// Only the first streaming URL is kept. An empty array leaves the
							// video URL null.
							if (streamUrlObj != null && streamUrlObj.length() > 0) {
								streamUrl = streamUrlObj.getString(0);
							}
							ProgramItem channel = new ProgramItem(channelId, channelName, logo, audioStreamUrl, streamUrl);
							int progId = scheduleObj.getInt("progId");
							String progName = scheduleObj.getString("name");
							String progLogo = programObj.getString("image");
							String progDes = programObj.getString("description");
							int hasFav = programObj.getInt("hasFav");
							int hasLike = programObj.getInt("hasLike");
							ProgramInfo program = new ProgramInfo(progId, channelId, progName, progLogo, progDes, hasFav == 1, hasLike == 1);
							pDetail = new ProgramDetail(sId, channel, program, startTime, endTime);
						}
					}
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		} 
		return pDetail;
	}

	/**
	 * Lists FM channels as MediaItem objects carrying only an audio stream URL, with no schedule
	 * or video URL. A malformed element ends the loop and keeps the earlier entries.
	 */
	public static List getFmChannels(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-fm/client/listChannel.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						List channels = new ArrayList(array.length());
						int size = array.length();
						int i = 0;
						while (i < size) {
							try {
								JSONObject o = array.getJSONObject(i);
								int id = o.getInt("id");
								String name = o.getString("name");
								String logo = o.getString("picUrl");
								String audioStreamUrl = o.getString("audioStreamUrl");
								MediaItem item = new MediaItem(id, name, logo, audioStreamUrl);
								channels.add(item);
								i++;
							} catch (Exception e2) {
								Log.e("MateHttpService", "IOException", e2);
								break;
							}
						}
						res = channels;
					}
				}
			} catch (Exception e3) {
				Log.e("MateHttpService", "IOException", e3);
				return res;
			}
			return res;
		} 
		return null;
	}

	/**
	 * Turns the favorite-programme list into ProgramCategory objects. Null is returned for an
	 * empty or missing list. Only JSONException is caught, so a malformed element ends the loop
	 * and keeps the earlier entries.
	 */
	private static List parseFavProgs(JSONObject root) {
		List res = null;
		try {
			JSONArray array = root.getJSONArray("list");
			if (array != null && array.length() > 0) {
				List progs = new ArrayList(array.length());
				int size = array.length();
				int i = 0;
				// The loop exits through the size check inside the try, so both the normal end and
				// a parse error leave through a break.
				while (true) {
					try {
						if (i >= size) {
							break;
						}
						JSONObject o = array.getJSONObject(i);
						int bussId = o.getInt("bussId");
						int parentId = o.getInt("parentId");
						String title = o.getString("name");
						String image = o.getString("image");
						ProgramCategory item = new ProgramCategory(bussId, parentId, title, image);
						progs.add(item);
						i++;
					} catch (JSONException e) {
						Log.e("MateHttpService", "JSONException", e);
						break;
					}
				}
				res = progs;
			}
		} catch (JSONException e2) {
			Log.e("MateHttpService", "JSONException", e2);
		}
		return res;
	}

	/**
	 * Adds one programme instance to the favorites with a GET request. It returns true only for a
	 * 200 reply whose "status" is 0. Any other outcome, including an unreadable body, gives false.
	 */
	public static boolean addFavProg(Context context, int progId, int progInstId) {
		boolean res = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/addFavProg.action");
		url = UrlBuilder.buildUrl(url, "progId", progId + "");
		url = UrlBuilder.buildUrl(url, "progInstId", progInstId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				if (new JSONObject(json).getInt("status") == 0) {
					res = true;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		}
		return res;
	}

	/**
	 * Adds a channel to the favorites. Success follows the same rule as addFavProg: HTTP 200 and
	 * "status" 0.
	 */
	public static boolean addFavChannel(Context context, long bussId) {
		boolean res = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/addFavChannel.action");
		url = UrlBuilder.buildUrl(url, "channelId", bussId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				if (new JSONObject(json).getInt("status") == 0) {
					res = true;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		}
		return res;
	}

	/**
	 * Removes several favorite programmes in one POST. progIds is sent as the single "bussIds"
	 * form value exactly as given, so the caller sets its separator. An encoding failure sends
	 * nothing and returns false.
	 */
	public static boolean removeFavProgs(Context context, String progIds) {
		boolean z = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/delFavProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpPost request = new HttpPost(url);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("bussIds", progIds));
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
			if (isResponseOk(response)) {
				try {
					String json = response.getBody();
					if (new JSONObject(json).getInt("status") == 0) {
						z = true;
					}
				} catch (Exception e) {
					Log.e("MateHttpService", "IOException", e);
				}
			}
		} catch (UnsupportedEncodingException e2) {
			Log.e("MateHttpService", "Exception", e2);
		}
		return z;
	}

	/**
	 * Builds a ProgramItem from a channel object: the first schedule entry becomes the current
	 * programme and the second, if present, the next one. Schedule parse failures only produce
	 * null entries. A missing channel key throws JSONException to the caller, and so does a
	 * missing "hasFav", which is read after the item is built.
	 */
	private static ProgramItem parseChannel(JSONObject o) throws JSONException {
		int id = o.getInt("id");
		String name = o.getString("name");
		String logo = o.getString("picUrl");
		String audioStreamUrl = o.getString("audioStreamUrl");
		JSONArray streamUrlObj = o.getJSONArray("streamingUrls");
		String streamUrl = null;
		if (streamUrlObj != null && streamUrlObj.length() > 0) {
			streamUrl = streamUrlObj.getString(0);
		}
		ChannelProgram schedule = null;
		ChannelProgram nextSchedule = null;
		JSONArray array = o.getJSONArray("scheduleList");
		// Entries after the second one are ignored. One entry gives a null next schedule, and an
		// empty list gives null for both.
		if (array != null && array.length() > 0) {
			int len = array.length();
			schedule = parseSchedule(array.getJSONObject(0));
			if (len > 1) {
				nextSchedule = parseSchedule(array.getJSONObject(1));
			}
		}
		ProgramItem item = new ProgramItem(id, name, logo, schedule, nextSchedule);
		item.soundUrl = audioStreamUrl;
		item.videoUrl = streamUrl;
		item.hasFav = o.getInt("hasFav") == 1;
		return item;
	}

	/**
	 * Loads one on-demand programme with its episode list. Episodes are attached only when
	 * "instList" is non-empty. The info object is created before "instList" is read, so if that
	 * key is missing the exception is logged and the programme is still returned, without
	 * episodes.
	 */
	public static VodProgramInfo getProgDetail(Context context, int progId) {
		VodProgramInfo res = null;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/getProgDetail.action");
		url = UrlBuilder.buildUrl(url, "progId", progId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					// The variable is reused for the nested object. From here on, "status" and the
					// other envelope fields are no longer reachable through it.
					object = object.getJSONObject("programDetail");
					if (object != null) {
						String actor = object.getString("actor");
						String name = object.getString("name");
						String director = object.getString("director");
						String logo = object.getString("image");
						String description = object.getString("description");
						res = new VodProgramInfo(progId, name, actor, director, logo, description);
						JSONArray episodeData = object.getJSONArray("instList");
						if (episodeData != null && episodeData.length() > 0) {
							res.subList = parseEpisodes(episodeData);
						}
					}
					return res;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		} 
		return null;
	}

	/**
	 * Lists on-demand categories as CateItem objects with kind 1 and the server image. A malformed
	 * element ends the loop and keeps the earlier categories.
	 */
	public static List getVodCategories(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/listClass.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				int state = object.getInt("status");
				if (state == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						List categories = new ArrayList(array.length());
						int size = array.length();
						int i = 0;
						while (i < size) {
							try {
								JSONObject o = array.getJSONObject(i);
								int id = o.getInt("id");
								String name = o.getString("name");
								String image = o.getString("image");
								CateItem category = new CateItem(id, name, 1, image);
								categories.add(category);
								i++;
							} catch (Exception e2) {
								Log.e("MateHttpService", "IOException", e2);
								break;
							}
						}
						res = categories;
					}
				}
			} catch (Exception e3) {
				Log.e("MateHttpService", "IOException", e3);
				return res;
			}
			return res;
		}
		return null;
	}

	/**
	 * Same day-to-schedule map as getWeekSchedule, read from the FM schedule path. Days with an
	 * empty name or no entries are left out, and a repeated day replaces the earlier one.
	 */
	public static Map getFmWeekSchedule(Context context, long channelId) {
		JSONArray array;
		int size;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-fm/client/listChannleWeekSchedule.action");
		url = UrlBuilder.buildUrl(url, "channelId", channelId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			Map map = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						Map map2 = new HashMap(array.length());
						size = array.length();
						int i = 0;
						while (i < size) {
							try {
								JSONObject o = array.getJSONObject(i);
								String day = o.getString("day");
								List schedules = parseSchedules(o);
								if (!(TextUtils.isEmpty(day) || schedules == null)) {
									map2.put(day, schedules);
								}
								i++;
							} catch (Exception e) {
								Log.e("MateHttpService", "IOException", e);
								break;
							}
						}
						map = map2;
					}
				}
			} catch (Exception e2) {
				Log.e("MateHttpService", "IOException", e2);
				return map;
			}
			return map;
		}
		return null;
	}

	/**
	 * Removes one favorite programme instance with a GET request, where the ids are query
	 * parameters. removeFavProgs does the same for many ids with a POST. It returns true only for
	 * HTTP 200 with "status" 0.
	 */
	public static boolean removeFavProg(Context context, int progId, int progInstId) {
		boolean z = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/delFavProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		url = UrlBuilder.buildUrl(url, "progId", progId + "");
		url = UrlBuilder.buildUrl(url, "progInstId", progInstId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				if (new JSONObject(json).getInt("status") == 0) {
					z = true;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		}
		return z;
	}

	/**
	 * Removes several favorite channels in one POST, sending bussIds unchanged as the single form
	 * value.
	 */
	public static boolean removeFavChannels(Context context, String bussIds) {
		boolean z = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/delFavChannel.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpPost request = new HttpPost(url);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("bussIds", bussIds));
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
			if (isResponseOk(response)) {
				try {
					String json = response.getBody();
					if (new JSONObject(json).getInt("status") == 0) {
						z = true;
					}
				} catch (Exception e) {
					Log.e("MateHttpService", "IOException", e);
				}
			}
		} catch (UnsupportedEncodingException e2) {
			Log.e("MateHttpService", "Exception", e2);
		}
		return z;
	}

	/**
	 * Fetches the recommended on-demand programmes, with no paging parameters. They are parsed by
	 * parseVodItems like the class and search lists.
	 */
	public static List getRecommendProgs(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/listRecommendProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					res = parseVodItems(object);
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Fetches one page of 30 history entries as SoftwareInfo objects. The list is stored in res
	 * before the loop, so a malformed entry returns the entries parsed so far instead of null.
	 */
	public static List getUserBehaviors(Context context, int pageId) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listUserBehavior.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		url = UrlBuilder.buildUrl(url, "pageNo", pageId + "");
		url = UrlBuilder.buildUrl(url, "pageSize", "30");
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						List behaviors = new ArrayList(array.length());
						res = behaviors;
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject o = array.getJSONObject(i);
							int progId = o.getInt("progId");
							int progInstId = o.getInt("progInstId");
							String time = o.getString("time");
							String name = o.getString("name");
							String image = o.getString("image");
							String soundUrl = o.getString("soundUrl");
							String videoUrl = o.getString("videoUrl");
							int type = o.getInt("type");
							int action = o.getInt("action");
							SoftwareInfo item = new SoftwareInfo(progId, progInstId, name, image, soundUrl, videoUrl, type, action, time);
							behaviors.add(item);
						}
					}
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Converts subscription records into VodDetail objects. Only the first entry of "schedules" is
	 * parsed, and it is null when that array is empty or the entry fails in parseEpgEntry. A
	 * missing key in a record ends the loop and keeps the records already built.
	 */
	private static List parseNotifyItems(JSONObject object) {
		List res = null;
		try {
			JSONArray array = object.getJSONArray("list");
			if (array != null && array.length() > 0) {
				List items = new ArrayList(array.length());
				int size = array.length();
				int i = 0;
				while (i < size) {
					try {
						JSONObject o = array.getJSONObject(i);
						int bussId = o.getInt("bussId");
						int channelId = o.getInt("channelId");
						String channelName = o.getString("channelName");
						int progId = o.getInt("progId");
						int notifyStatus = o.getInt("notifyStatus");
						String progName = o.getString("progName");
						String progPicUrl = o.getString("progPicUrl");
						JSONArray schedules = o.getJSONArray("schedules");
						EpgItem schedule = null;
						if (schedules != null && schedules.length() > 0) {
							schedule = parseEpgEntry(schedules.getJSONObject(0));
						}
						VodDetail item = new VodDetail(bussId, channelId, channelName, progId, progName, progPicUrl, schedule, notifyStatus);
						items.add(item);
						i++;
					} catch (JSONException e2) {
						Log.e("MateHttpService", "JSONException", e2);
						break;
					}
				}
				res = items;
			}
		} 
		catch (JSONException e3) {
			Log.e("MateHttpService", "JSONException", e3);
			return res;
		}
		return res;
	}

	/**
	 * Subscribes to a programme on a channel. It returns true only for HTTP 200 with "status" 0.
	 */
	public static boolean addSubscribe(Context context, int channelId, int progId) {
		boolean res = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/addSubscribe.action");
		url = UrlBuilder.buildUrl(url, "channelId", channelId + "");
		url = UrlBuilder.buildUrl(url, "progId", progId + "");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				if (new JSONObject(json).getInt("status") == 0) {
					res = true;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		}
		return res;
	}

	/**
	 * Removes several subscriptions in one POST, sending bussIds unchanged as the form value. An
	 * encoding failure sends nothing and returns false.
	 */
	public static boolean removeSubscribes(Context context, String bussIds) {
		boolean z = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/deleteSubscribe.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpPost request = new HttpPost(url);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("bussIds", bussIds));
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
			if (isResponseOk(response)) {
				try {
					String json = response.getBody();
					if (new JSONObject(json).getInt("status") == 0) {
						z = true;
					}
				} catch (Exception e) {
					Log.e("MateHttpService", "IOException", e);
				}
			}
		} catch (UnsupportedEncodingException e2) {
			Log.e("MateHttpService", "Exception", e2);
		}
		return z;
	}

	/**
	 * Lists the user's subscriptions. The envelope status is checked here, and parseNotifyItems
	 * reads the records.
	 */
	public static List getSubscribes(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listSubscribe.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					res = parseNotifyItems(object);
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Builds ClassGroup objects, each holding ChannelProgram children made from "progList". A
	 * group with an empty list keeps programs unset. A bad child throws through the whole group,
	 * so that group is dropped and the loop stops, keeping only the groups before it.
	 */
	private static List parseChannelGroups(JSONObject object) {
		List res = null;
		try {
			JSONArray array = object.getJSONArray("list");
			if (array != null && array.length() > 0) {
				List groups = new ArrayList(array.length());
				int size = array.length();
				int i = 0;
				while (i < size) {
					try {
						JSONObject o = array.getJSONObject(i);
						int classId = o.getInt("id");
						String className = o.getString("name");
						ClassGroup group = new ClassGroup(classId, className);
						JSONArray programs = o.getJSONArray("progList");
						if (programs != null && programs.length() > 0) {
							int psize = programs.length();
							List childs = new ArrayList(psize);
							for (int j = 0; j < psize; j++) {
								JSONObject p = programs.getJSONObject(j);
								int bussId = p.getInt("bussId");
								String name = p.getString("name");
								childs.add(new ChannelProgram(bussId, name));
							}
							group.programs = childs;
						}
						groups.add(group);
						i++;
					} catch (JSONException e2) {
						Log.e("MateHttpService", "JSONException", e2);
						break;
					}
				}
				res = groups;
			}
		} catch (JSONException e3) {
			Log.e("MateHttpService", "JSONException", e3);
			return res;
		}
		return res;
	}

	/**
	 * Binds the given account name to the current passport, passing it as the "user" query
	 * parameter. It returns true only for HTTP 200 with "status" 0.
	 */
	public static boolean bindAccount(Context context, String accountName) {
		boolean z = false;
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/bindIptvAccount.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		url = UrlBuilder.buildUrl(url, "user", accountName);
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			try {
				String json = response.getBody();
				if (new JSONObject(json).getInt("status") == 0) {
					z = true;
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
		}
		return z;
	}

	/**
	 * Fetches the class-grouped programme list and hands it to parseChannelGroups after checking
	 * the envelope status.
	 */
	public static List getChannelProgs(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listChannelProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					res = parseChannelGroups(object);
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Converts a "list" array into VodItem objects. The server's "parentId" becomes the programme
	 * id, and every item gets 1 as its last argument. The list is stored in res before the loop,
	 * so a bad element returns the items parsed so far, and a missing "list" returns null.
	 */
	private static List parseVodItems(JSONObject object) {
		List res = null;
		try {
			JSONArray array = object.getJSONArray("list");
			if (array != null && array.length() > 0) {
				List entries = new ArrayList(array.length());
				res = entries;
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject o = array.getJSONObject(i);
					int bussId = o.getInt("bussId");
					int progId = o.getInt("parentId");
					String name = o.getString("name");
					String logo = o.getString("image");
					String audioUrl = o.getString("soundUrl");
					String videoUrl = o.getString("videoUrl");
					VodItem item = new VodItem(bussId, progId, name, logo, audioUrl, videoUrl, 1);
					entries.add(item);
				}
			}
		} catch (JSONException e) {
			Log.e("MateHttpService", "JSONException", e);
		}
		return res;
	}

	/**
	 * Lists favorite channels, pairing each favorite record id with the channel parsed from the
	 * same object. A malformed element, including a missing "bussId", ends the loop and keeps the
	 * earlier favorites.
	 */
	public static List getFavChannels(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listFavChannel.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						List favs = new ArrayList(array.length());
						int size = array.length();
						int i = 0;
						while (i < size) {
							try {
								JSONObject o = array.getJSONObject(i);
								int bussId = o.getInt("bussId");
								ProgramItem item = parseChannel(o);
								if (item != null) {
									favs.add(new ProgramEntry(bussId, item));
								}
								i++;
							} catch (Exception e2) {
								Log.e("MateHttpService", "IOException", e2);
								break;
							}
						}
						res = favs;
					}
				}
			} catch (Exception e3) {
				Log.e("MateHttpService", "IOException", e3);
				return res;
			}
			return res;
		}
		return null;
	}

	/**
	 * Collects every entry of "scheduleList" through parseEpgEntry. It returns null for an empty
	 * list, which is how the week-schedule callers skip that day. It throws if the key is missing.
	 * Entries that fail to parse stay in the list as null slots.
	 */
	private static List parseSchedules(JSONObject root) throws JSONException {
		List res = null;
		JSONArray array = root.getJSONArray("scheduleList");
		if (array != null && array.length() > 0) {
			int len = array.length();
			List list = new ArrayList(len);
			for (int i = 0; i < len; i++) {
				list.add(parseEpgEntry(array.getJSONObject(i)));
			}
			res = list;
		}
		return res;
	}

	/**
	 * Maps a schedule JSON object to an EpgItem, keeping the start and end dates as server strings
	 * and passing "" as the fifth argument. A missing key is logged and gives null.
	 */
	private static EpgItem parseEpgEntry(JSONObject o) {
		EpgItem entry = null;
		try {
			int id = o.getInt("id");
			int channelId = o.getInt("channelId");
			String name = o.getString("name");
			String startTime = o.getString("startDate");
			String endTime = o.getString("endDate");
			String soundUrl = o.getString("soundUrl");
			String videoUrl = o.getString("videoUrl");
			entry = new EpgItem(id, name, startTime, endTime, "", channelId, soundUrl, videoUrl);
		} catch (JSONException e) {
			Log.e("MateHttpService", "JSONException", e);
		}
		return entry;
	}

	/**
	 * Lists favorite programmes through parseFavProgs once the envelope status is 0.
	 */
	public static List getFavProgs(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal-vod/client/listFavProg.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				if (object.getInt("status") == 0) {
					res = parseFavProgs(object);
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "IOException", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Lists notices as AnnounceInfo objects. The notice's "startTime" is used as its send time.
	 * The list is stored before the loop, so a malformed notice returns the ones parsed so far.
	 */
	public static List getNotices(Context context) {
		String url = UrlBuilder.buildUrl("203.0.113.10:8257", "/tvportal/client/listNotice.action");
		url = UrlBuilder.buildUrl(url, "cmPassport", getPassport(context));
		HttpGet request = new HttpGet(url);
		HttpResult response = HttpClientProvider.getClient(context, "IPTV Mate").execute(request);
		if (isResponseOk(response)) {
			List res = null;
			try {
				String json = response.getBody();
				JSONObject object = new JSONObject(json);
				int state = object.getInt("status");
				if (state == 0) {
					JSONArray array = object.getJSONArray("list");
					if (array != null && array.length() > 0) {
						List announceInfos = new ArrayList(array.length());
						res = announceInfos;
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject o = array.getJSONObject(i);
							int bussId = o.getInt("id");
							String title = o.getString("title");
							String sendTime = o.getString("startTime");
							String content = o.getString("content");
							AnnounceInfo announceInfo = new AnnounceInfo(bussId, title, sendTime, content);
							announceInfos.add(announceInfo);
						}
					}
				}
			} catch (Exception e) {
				Log.e("MateHttpService", "Exception", e);
			}
			return res;
		}
		return null;
	}

	/**
	 * Returns the cached passport, first fetching a new token for this device's id if the cache is
	 * null or empty. If the fetch itself gives an empty value, the next call tries again. Each
	 * request method calls this while building its URL.
	 */
	private static String getPassport(Context context) {
		if (TextUtils.isEmpty(cachedPassport)) {
			cachedPassport = UserHttpService.fetchToken(DeviceUtils.getDeviceId(context));
		}
		return cachedPassport;
	}
}
