package com.melrora.clientcommon.stat;

import android.content.Context;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the app-launch report (and, as BehaviorUploadResult, to an event upload): true
 * for status 0.
 */
public class UserInfoResult extends BaseResult {

	public UserInfoResult(Context context) {
		super(context);
	}

	@Override
	protected final boolean parse(InputStream is) throws JSONException {
		final String json = readStreamToString(is);
		return !CommonUtils.isBlank(json) && new JSONObject(json).optInt("status", -1) == 0;
	}
}
