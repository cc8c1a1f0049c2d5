/*
 * On each broadcast it compares the running app version with the "last_version" preference. When
 * the app is newer, it stores the new version and sets the show-guide flag through PrefStore.
 */
package com.ralteno.iptvmate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrora.clientcommon.CommonUtils;
import com.ralteno.iptvmate.util2.PrefStore;

public class AppUpgradeReceiver extends BroadcastReceiver {

    private static final String className = AppUpgradeReceiver.class
            .getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        int version = CommonUtils.getVersion(context);
        // The default of 1 means that on a fresh install, version 1 triggers nothing, while
        // version 2 or later counts as an upgrade.
        int lastVersion = PreferenceManager.getDefaultSharedPreferences(
                context).getInt("last_version", 1);
        if(version > lastVersion) {
            // app upgraded: show the guide again
            SharedPreferences.Editor edit = PreferenceManager
                    .getDefaultSharedPreferences(context).edit();
            edit.putInt("last_version", version);
            // commit writes synchronously, so the new version is stored before the guide flag is
            // set.
            edit.commit();
            PrefStore.saveShowGuide(context, true);
        }
    }

}
