/*
 * Parses the update-check response into an UpdateInfo. Because each check is nested, info is set
 * and true returned only when the body is non-blank, status is 0, and both "version" and "url" are
 * non-blank. getInfo stays null until a parse succeeds.
 */
package com.ralteno.iptvmate.data;

import android.content.Context;

import com.ralteno.iptvmate.model.UpdateInfo;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionParser extends BaseResult {
    private UpdateInfo info;

    public VersionParser(Context context) {
        super(context);
    }

    public final UpdateInfo getInfo() {
        return info;
    }

    @Override
    protected final boolean parse(InputStream in) throws JSONException {
        boolean ok = false;
        final String json = readStreamToString(in);
        if (!CommonUtils.isBlank(json)) {
            // Malformed JSON throws JSONException to the caller instead of returning false.
            final JSONObject root = new JSONObject(json);
            final int status = root.optInt("status");
            if (status == 0) {
                final String version = root.optString("version");
                if (!CommonUtils.isBlank(version)) {
                    final String updateUrl = root.optString("url");
                    if (!CommonUtils.isBlank(updateUrl)) {
                        // level 3 and above marks a forced update
                        final boolean forceUpdate = root.optInt("level") >= 3;
                        // A missing "level" reads as 0 and so never forces an update; a missing
                        // "desc" becomes an empty string.
                        final String desc = root.optString("desc");
                        info = new UpdateInfo(version, updateUrl, desc, forceUpdate);
                        ok = true;
                    }
                }
            }
        }
        return ok;
    }
}
