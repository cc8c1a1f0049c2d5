/*
 * Reads the saved app-stat domain string from shared preferences, or null when nothing was stored.
 */
package com.melrora.clientcommon;

import android.content.Context;

public final class AppStatConfig {

    public static String getAppStatDomain(Context context) {
        return (String) PreferenceHelper.getInstance(context).get(2, "item_app_stat_domain", null);
    }

}
