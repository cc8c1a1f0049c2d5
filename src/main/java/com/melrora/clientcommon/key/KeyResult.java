/*
 * parse() reads the whole stream to a string and fills key and timestamp before judging success,
 * so both are set even when it returns false.
 */
package com.melrora.clientcommon.key;

import android.content.Context;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vod key answer: JSON status (0 = ok), key and the server's timestamp of it.
 */
public final class KeyResult extends BaseResult {
    private String key;
    private long timestamp;

    public KeyResult(final Context context) {
        super(context);
    }

    @Override
    protected final boolean parse(final InputStream is) throws JSONException {
        final String json = readStreamToString(is);
        if (CommonUtils.isBlank(json)) {
            // A blank body fails without any JSON parsing; malformed JSON throws JSONException
            // instead.
            return false;
        }
        final JSONObject root = new JSONObject(json);
        key = root.optString("key");
        timestamp = root.optLong("timestamp");
        // A missing status counts as -1, so an answer without one fails.
        return root.optInt("status", -1) == 0 && !CommonUtils.isBlank(key);
    }

    public final String getKey() {
        return key;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
