/*
 * Sends a GET reporting the device's network type and model to /stat/upload_userinfo.action on the
 * stat domain, as query parameters "network" and "boxName", with no headers. StatService builds it
 * with network 1 for Wi-Fi, 2 for mobile and 0 for ethernet.
 */
package com.melrora.clientcommon.stat;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.AppStatConfig;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.NetworkRequest;

public final class UserInfoRequest extends NetworkRequest {

    private int network;
    private String boxName;

    public UserInfoRequest(final Context context, final BaseResult result, final int network, final String boxName) {
        super(context, result);
        this.network = network;
        this.boxName = boxName;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected final String getUrl() {
        return CommonUtils.buildUrl(AppStatConfig.getAppStatDomain(context), "/stat/upload_userinfo.action");
    }

    @Override
    protected final ArrayMap getQueryParams() {
        final ArrayMap queryParams = new ArrayMap();
        // The code goes out as a decimal string, so 2 becomes "2".
        queryParams.put("network", String.valueOf(network));
        queryParams.put("boxName", boxName);
        return queryParams;
    }

    @Override
    protected final ArrayMap getHeaders() {
        return null;
    }

}
