/*
 * Describes a GET request that sends this app's name and version to a fixed endpoint to look up
 * software version information, with execution left to NetworkRequest.
 */
package com.ralteno.iptvmate.cache;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.NetworkRequest;

public final class SoftwareVersionRequest extends NetworkRequest {

    public SoftwareVersionRequest(Context context, BaseResult result) {
        // The third superclass argument is false here, unlike the true that ClassGroupRequest
        // passes.
        super(context, result, false);
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getUrl() {
        return CommonUtils.buildUrl("203.0.113.10:8257", "/software/ifc/softwareVersionJSON.action");
    }

    @Override
    protected ArrayMap getQueryParams() {
        // A new map is built on each call: a fixed softName plus the app's version name and
        // version code, the code as a String, so 12 becomes "12". Reads the inherited context
        // field.
        final ArrayMap params = new ArrayMap();
        params.put("softName", "szmg");
        params.put("version", CommonUtils.getVersionName(context));
        params.put("versionCode", String.valueOf(CommonUtils.getVersion(context)));
        return params;
    }

    @Override
    protected ArrayMap getHeaders() {
        return null;
    }
}
