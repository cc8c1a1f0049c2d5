/*
 * Builds a GET to the autoregister path of the host taken from the given URL, sending the device
 * id and a check value as query parameters. The LoginResult it is given receives the answer, and
 * onPreExecute copies its account and token into DeviceIdProvider.
 */
package com.melrora.clientcommon;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.passport.DeviceIdProvider;

/**
 * Registers this device with the server of the given URL (autoregister) and keeps the token that
 * it answers as the passport of the requests that follow.
 */
final class TokenRequest extends NetworkRequest {
    private final String host;

    TokenRequest(final Context context, final BaseResult result, final String url) {
        super(context, result, false);
        // Only the host of the URL is kept; the path is always the autoregister one.
        this.host = AppInfo.extractHost(url);
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected final String getUrl() {
        return CommonUtils.buildUrl(host, "/ucenter/basic/autoregister.action");
    }

    @Override
    protected final ArrayMap getQueryParams() {
        final String imsi = DeviceUtils.getDeviceId(context);
        final ArrayMap map = new ArrayMap();
        map.put("imsi", imsi);
        // checkmark is the Base64 of the device id followed by two commas.
        map.put("checkmark", Base64Encoder.encode(imsi + ",,"));
        return map;
    }

    @Override
    protected final ArrayMap getHeaders() {
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The result passed in must be a LoginResult, or this cast throws ClassCastException.
        final LoginResult login = (LoginResult) result;
        DeviceIdProvider.getInstance(context).save(login.getUsername(), login.getPassword(), login.getToken());
    }
}
