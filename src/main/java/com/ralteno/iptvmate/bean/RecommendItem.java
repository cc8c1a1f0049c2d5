/*
 * Builds a recommended-software entry from a JSON object with id, name, intro, url and icon keys.
 */
package com.ralteno.iptvmate.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendItem {
	public int id;
	public String name;
	public String intro;
	public String url;
	public String icon;

	public RecommendItem(JSONObject object) {
		try {
			id = object.getInt("id");
			name = object.getString("name");
			intro = object.getString("intro");
			url = object.getString("url");
			icon = object.getString("icon");
		} catch (JSONException e) {
			Log.e("RecommSoft", "JSONException", e);
			// Any missing or mistyped key resets every field, so a half-parsed object never
			// escapes; id -1 and name ERROR mark it.
			id = -1;
			name = "ERROR";
			intro = "";
			url = "";
			icon = "";
		}
	}
}
