/*
 * Describes a plain GET request for play parameters at a fixed host and path, with no query
 * parameters and no headers. Execution is left to NetworkRequest.
 */
package com.ralteno.iptvmate.cache;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.NetworkRequest;

public final class PlayParamRequest extends NetworkRequest {

    public PlayParamRequest(Context context, BaseResult result) {
        // Uses the two-argument superclass constructor, without the boolean flag that the other
        // requests pass.
        super(context, result);
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getUrl() {
        return CommonUtils.buildUrl("203.0.113.10:8257", "/szmg/client/iptvPalyParamm.action");
    }

    @Override
    protected ArrayMap getQueryParams() {
        return null;
    }

    @Override
    protected ArrayMap getHeaders() {
        return null;
    }
}
