/*
 * Appends query parameters from an ArrayMap to a URL. buildUrl and buildQueryUrl both defer to
 * appendParams, and hasQuery decides whether to continue an existing query. Null or empty params
 * leave the url unchanged.
 */
package com.melrora.clientcommon;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

public final class UrlBuilder {

    public static String buildUrl(String url, ArrayMap params) {
        return appendParams(url, params);
    }

    static boolean hasQuery(String url) {
        return url.lastIndexOf('?') >= 0;
    }

    static String buildQueryUrl(String url, ArrayMap params) {
        return appendParams(url, params);
    }

    private static String appendParams(String url, ArrayMap params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            if (hasQuery(url)) {
                sb.append('&');
            } else {
                sb.append('?');
            }

            String key;
            String value;
            try {
                for (Object entry : params.entrySet()) {
                    Map.Entry param = (Map.Entry) entry;
                    key = (String) param.getKey();
                    value = (String) param.getValue();
                    if (CommonUtils.isBlank(value)) {
                        key = "the value with key [ " + key + " ] is null or empty , ignore it ";
                        continue;
                    }
                    sb.append(key).append('=')
                            .append(URLEncoder.encode(value.trim(), "UTF-8"))
                            .append('&');
                }
            } catch (Exception e) {
                // A non-String key or value fails the cast; the whole call then logs the error and
                // returns null.
                Log.e("UrlCfgUtils", "Exception", e);
                return null;
            }
            // drop the trailing separator
            sb.setLength(sb.length() - 1);
            return sb.toString();
        }
        return url;
    }
}
