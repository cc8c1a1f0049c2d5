/*
 * Describes a GET request to a fixed host and path that lists program instances grouped by class.
 * The context and BaseResult go to the NetworkRequest superclass, which does the execution.
 */
package com.ralteno.iptvmate.cache;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.NetworkRequest;

public final class ClassGroupRequest extends NetworkRequest {

    public ClassGroupRequest(Context context, BaseResult result) {
        // This passes true as the third superclass argument, whereas PlayParamRequest uses the
        // two-argument form.
        super(context, result, true);
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getUrl() {
        return CommonUtils.buildUrl("203.0.113.10:8257", "/szmg-vod/client/listProgInstGroupByClass.action");
    }

    @Override
    protected ArrayMap getQueryParams() {
        // No query parameters are supplied, and getHeaders returns null as well.
        return null;
    }

    @Override
    protected ArrayMap getHeaders() {
        return null;
    }
}
