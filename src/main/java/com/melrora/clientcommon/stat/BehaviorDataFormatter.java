/*
 * Turns stored behaviour events into the JSON upload body. buildPayload makes one object holding
 * the device id and three arrays, and routes each event to one array by its type. Each event's
 * data string of comma-separated key:value pairs becomes one JSON object. The JSON text is
 * returned as UTF-8 bytes.
 */
package com.melrora.clientcommon.stat;

import android.content.Context;
import android.util.Log;

import com.melrora.clientcommon.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BehaviorDataFormatter {

	/**
	 * [^,]+ matches only the runs between commas, so empty segments such as the middle of
	 * "a:1,,b:2" are skipped.
	 */
	private static final Pattern commaPattern = Pattern.compile("[^,]+");
	/**
	 * Likewise for colons: "k::v" yields the two parts "k" and "v".
	 */
	private static final Pattern colonPattern = Pattern.compile("[^:]+");

	@SuppressWarnings("rawtypes")
	private static List splitByComma(final String data) {
		List list = new ArrayList();
		final Matcher matcher = commaPattern.matcher(data);
		String target;
		while (matcher.find()) {
			target = matcher.group();
			list.add(target);
		}
		return list;
	}

	/**
	 * Events whose data is blank or has no valid pair are dropped. One valid pair is enough:
	 * "page:home,bad,id:7" gives {"page":"home","id":"7"}. A repeated key keeps its last value.
	 */
	private static void appendEvent(final JSONArray eventsIndex, final EventItem item) throws JSONException {
		final JSONObject jsonObject = new JSONObject();
		String commaData = item.getData();
		if (commaData == null || commaData.trim().length() <= 0) {
			return;
		}

		final List eventList = splitByComma(commaData);
		if (eventList.isEmpty()) {
			return;
		}

		String eventItem;
		boolean formatError = true;
		String[] keyValue;
		for (Object element : eventList) {
			eventItem = (String) element;
			keyValue = splitKeyValue(eventItem);
			if (keyValue != null) {
				formatError = false;
				jsonObject.put(keyValue[0], keyValue[1]);
			}
		}

		if (formatError) {
			String msg ="the format of this event data is error,be careful![data : " + commaData + "]";
			Log.e("UserBehaviorDataFormatter", msg);
			return;
		}

		eventsIndex.put(jsonObject);
	}

	@SuppressWarnings("rawtypes")
	public static byte[] buildPayload(Context context, List events) throws JSONException {
		byte[] result = null;
		String deviceId = DeviceUtils.getDeviceId(context);

		final JSONObject dataIndex = new JSONObject();
		dataIndex.put("deviceId", deviceId);

		JSONArray homeClickArrayIndex = new JSONArray();
		dataIndex.put("homeclicklist", homeClickArrayIndex);
		JSONArray playStatArrayIndex = new JSONArray();
		dataIndex.put("playlist", playStatArrayIndex);
		JSONArray normalStatArrayIndex = new JSONArray();
		dataIndex.put("clicklist", normalStatArrayIndex);

		EventItem item;
		for (int i = 0; i < events.size(); i++) {
			item = (EventItem) events.get(i);
			switch (item.getType()) {
			case 1:
				appendEvent(homeClickArrayIndex, item);
				break;

			case 2:
				appendEvent(normalStatArrayIndex, item);
				break;

			case 3:
				appendEvent(playStatArrayIndex, item);
				break;

			default:
				break;
			}
		}
		if (StatConfig.debugEnabled) {
			Log.e("ttt", "post data : " + dataIndex.toString());
		}
		result = null;
		try {
			// If encoding throws, the method returns null.
			result = dataIndex.toString().getBytes("UTF-8");
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Returns null unless exactly two colon-free parts are found: "k:v:w" gives three parts and
	 * ":v" gives one.
	 */
	private static String[] splitKeyValue(final String keyValueString) {
		String[] keyValue = new String[2];
		List list = new ArrayList();
		final Matcher matcher = colonPattern.matcher(keyValueString);
		String target;
		while (matcher.find()) {
			target = matcher.group();
			list.add(target);
		}
		if (list.isEmpty() || list.size() != 2) {
			return null;
		}
		keyValue[0] = (String) list.get(0);
		keyValue[1] = (String) list.get(1);
		return keyValue;
	}
}
