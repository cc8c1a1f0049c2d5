/*
 * Sends a GET to /user/login.action with user and password as query parameters. onPreExecute
 * stores the username, the password in the form sent, and the passport parsed by PassportParser
 * through DeviceIdProvider.
 */
package com.melrora.clientcommon.passport;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.Md5Util;

public final class LoginRequest extends PassportRequest {

    private String username;
    private String password;
    /**
     * Set to true in the constructor and not changed here, so the password goes out as given
     * rather than as its MD5.
     */
    private boolean plainText;

    public LoginRequest(final Context context, final BaseResult result, final String host, final String username, final String password) {
        super(context, result, host);
        this.username = username;
        this.password = password;
        plainText = true;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected final String getUrl() {
        return CommonUtils.buildUrl(host, "/user/login.action");
    }

    @Override
    protected final ArrayMap getQueryParams() {
        final ArrayMap map = new ArrayMap();
        map.put("user", username);
        // getQueryParams and onPreExecute branch on the same flag, so the stored password matches
        // the one sent.
        if (plainText) {
            map.put("password", password);
        } else {
            map.put("password", Md5Util.md5(password));
        }
        return map;
    }

    @Override
    protected final ArrayMap getHeaders() {
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        final DeviceIdProvider provider = DeviceIdProvider.getInstance(context);
        // The result must be a PassportParser; getPassport returns null if parsing never reached a
        // passport tag.
        final PassportParser parser = (PassportParser) result;
        provider.save(username, plainText ? password : Md5Util.md5(password), parser.getPassport());
    }
}
