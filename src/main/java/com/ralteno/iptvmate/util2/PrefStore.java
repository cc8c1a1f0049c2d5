/*
 * Reads and writes app settings in the default SharedPreferences. Each save uses commit, which
 * writes synchronously before returning. loadAccount and saveAccount share the "account",
 * "password" and "save_pwd" keys.
 */
package com.ralteno.iptvmate.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class PrefStore {
    /**
     * Returns null when no account name is stored; the password may still be empty.
     */
    public static UserAccount loadAccount(Context context) {
        final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        final String account = pre.getString("account", "");
        final String password = pre.getString("password", "");
        final boolean savePwd = pre.getBoolean("save_pwd", false);
        if (!TextUtils.isEmpty(account)) {
            return new UserAccount(account, password, savePwd);
        }
        return null;
    }

    public static void saveDelayExit(Context context, long delayTime) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("delay_exit", delayTime);
        editor.commit();
    }

    /**
     * account must be non-null, since its fields are read directly.
     */
    public static void saveAccount(Context context, UserAccount account) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account.name);
        editor.putString("password", account.password);
        editor.putBoolean("save_pwd", account.savePassword);
        editor.commit();
    }

    public static void saveShowGuide(Context context, boolean show) {
        final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("show_guide", show);
        editor.commit();
    }

    /**
     * One-shot flag: the first call ever returns true, the default, and stores false, so every
     * later call returns false.
     */
    public static boolean consumeVideoTips(Context context) {
        final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean showTips = pre.getBoolean("video_tips", true);
        if(showTips){
            final SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean("video_tips", false);
            editor.commit();
        }
        return showTips;
    }
}
