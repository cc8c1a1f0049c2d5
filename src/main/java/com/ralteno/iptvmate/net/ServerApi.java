/*
 * Static, synchronous HTTP calls to a fixed server, each parsing a JSON body whose status 0 means
 * success. fetchNotification sends the last seen notification id, kept in the default
 * SharedPreferences. It returns a NotifyMessage only when the server reports a newer id, and it
 * stores that id first. fetchSoftwareList fetches one ten-item page of recommended software.
 * Neither method throws; each returns null on failure.
 */
package com.ralteno.iptvmate.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.branotia.http.HttpClientProvider;
import com.branotia.http.HttpResult;
import com.branotia.http.UrlBuilder;
import com.ralteno.iptvmate.model.NotifyMessage;
import com.ralteno.iptvmate.bean.RecommendItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerApi {

	private static final String SOFTWARE_SERVER_URL = "203.0.113.10:8257";
	
	public static NotifyMessage fetchNotification(Context ctx) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// This defaults to 0 on first use, so any positive id from the server counts as new.
		int lastId = sp.getInt("last_noti", 0);
		String url = UrlBuilder.buildUrl(SOFTWARE_SERVER_URL, "/ucenter/basic/autoregister.action");
		url = UrlBuilder.appendParam(url, "id", String.valueOf(lastId));
		HttpGet httpGet = new HttpGet(url);
		HttpResult result = HttpClientProvider.getClient(ctx, "IPTV Mate").execute(httpGet);
		// A null result or any status other than 200 skips parsing and ends in null.
		if (result != null && result.getStatusCode() == 200) {
			try {
				String responseStr = result.getBody();
				String debugMsg = "responseStr:" + responseStr;
				if (responseStr != null) {
					JSONObject root = new JSONObject(responseStr);
					int status = root.getInt("status");
					if (status == 0) {
						int id = root.getInt("id");
						// Only a strictly larger id is accepted; with last_noti at 7, id 7 gives
						// null while id 8 is returned and saved.
						if (id > lastId) {
							String content = root.getString("content");
							int type = root.getInt("type");
							int src = root.getInt("src");
							SharedPreferences.Editor editor = sp.edit();
							// commit writes synchronously before the return, so the next call
							// already sends the new id.
							editor.putInt("last_noti", id);
							editor.commit();
							return new NotifyMessage(id, content, type, src);
						}
					} else {
						Log.e("SupportHttpService", "error status:" + status);
					}
				}
			} catch (Exception e) {
				Log.e("SupportHttpService", "Exception ", e);
			}
		}
		
		return null;
	}
	
	public static List fetchSoftwareList(Context ctx, int pageNum) {
		String url = UrlBuilder.buildUrl(SOFTWARE_SERVER_URL, "/software/friendlysoft/clientGetSoftList.action");
		url = UrlBuilder.appendParam(url, "pageNum", String.valueOf(pageNum));
		// Page size is fixed at 10, and pageNum is sent unchecked.
		url = UrlBuilder.appendParam(url, "pageSize", String.valueOf(10));
		HttpGet httpGet = new HttpGet(url);
		HttpResult result = HttpClientProvider.getClient(ctx, "IPTV Mate").execute(httpGet);
		if (result != null && result.getStatusCode() == 200) {
			try {
				String responseStr = result.getBody();
				String debugMsg = "responseStr:" + responseStr;
				if (responseStr != null) {
					JSONObject root = new JSONObject(responseStr);
					int status = root.getInt("status");
					if (status == 0) {
						JSONArray items = root.getJSONArray("list");
						// An empty list yields null rather than an empty List.
						if (items != null && items.length() > 0) {
							int length = items.length();
							List list = new ArrayList(length);
							for (int i = 0 ; i < length ; i++) {
								JSONObject object = items.getJSONObject(i);
								// An entry that lacks a key does not abort the page; RecommendItem
								// turns it into an id -1 placeholder.
								RecommendItem item = new RecommendItem(object);
								list.add(item);
							}
							return list;
						}
					} else {
						Log.e("SupportHttpService", "error status:" + status);
					}
				}
			} catch (Exception e) {
				Log.e("SupportHttpService", "Exception ", e);
			}
		}
		return null;
	}
	
}
