/*
 * Sends a GET to the vodKey endpoint on the given host, with no query parameters or headers. In
 * onPreExecute it reads the key and the server timestamp from its KeyResult and stores them in
 * PreferenceHelper, together with two local clock readings. KeyService later reads one of those
 * readings back.
 */
package com.melrora.clientcommon.key;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.NetworkRequest;
import com.melrora.clientcommon.PreferenceHelper;

public final class KeyRequest extends NetworkRequest {

    private String host;

    public KeyRequest(final Context context, final BaseResult result, final String host) {
        super(context, result, false);
        // host is the base that getUrl joins with the endpoint path.
        this.host = host;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected final String getUrl() {
        return CommonUtils.buildUrl(host, "/videoplus/hometv/vodKey.action");
    }

    @Override
    protected final ArrayMap getQueryParams() {
        return null;
    }

    @Override
    protected final ArrayMap getHeaders() {
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The cast requires the constructor to have been given a KeyResult; any other BaseResult
        // throws ClassCastException here.
        final KeyResult keyResult = (KeyResult) result;
        Log.e("ttt", "time : " + keyResult.getTimestamp());
        final String key = keyResult.getKey();
        final long timestamp = keyResult.getTimestamp();
        final PreferenceHelper helper = PreferenceHelper.getInstance(context);
        // Slot 2 is used with the String key and slot 3 with each Long value; KeyService reads the
        // strategy entry back through slot 3.
        helper.put(2, "item_custom_vod_key", key);
        helper.put(3, "item_custom_vod_remote_timestamp", Long.valueOf(timestamp));
        helper.put(3, "item_custom_vod_local_timestamp", Long.valueOf(System.currentTimeMillis()));
        // The strategy entry gets the current time, which is the value KeyService compares with
        // the clock before fetching again.
        helper.put(3, "item_custom_vod_key_strategy", Long.valueOf(System.currentTimeMillis()));
    }
}
