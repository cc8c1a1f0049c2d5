/*
 * Formats a duration given in seconds into a localized string, choosing the short format resource
 * below one hour and the long one from one hour up.
 */
package com.ralteno.iptvmate.service;

import android.content.Context;

import com.ralteno.iptvmate.R;

import java.util.Formatter;
import java.util.Locale;

public final class DurationFormatter {
    /**
     * The builder, formatter and argument array are shared by all calls; setLength(0) clears the
     * previous result each time.
     */
    private static StringBuilder builder = new StringBuilder();
    private static Formatter formatter = new Formatter(builder, Locale.getDefault());
    private static final Object[] formatArgs = new Object[5];

    public static String formatDuration(Context context, long durationSeconds) {

        int resId = durationSeconds < 3600L ? R.string.durationformatshort
                : R.string.durationformatlong;

        builder.setLength(0);
        // Example: 3725 s gives arguments 1, 62, 2, 3725 and 5, and the chosen format string
        // decides which of them appear.
        formatArgs[0] = durationSeconds / 3600L;
        formatArgs[1] = durationSeconds / 60L;
        formatArgs[2] = durationSeconds / 60L % 60L;
        formatArgs[3] = durationSeconds;
        formatArgs[4] = durationSeconds % 60L;

        return formatter.format(context.getString(resId), formatArgs).toString();
    }
}
