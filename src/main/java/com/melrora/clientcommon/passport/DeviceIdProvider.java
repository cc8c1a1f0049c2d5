package com.melrora.clientcommon.passport;

import android.content.Context;

import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.DeviceUtils;
import com.melrora.clientcommon.PreferenceHelper;

/**
 * Keeps the passport and the account it was issued to in the default preferences. The passport is
 * stored under "uc_" + device id, where UserHttpService keeps the token it fetches, so the two
 * clients of the portal share one.
 */
public final class DeviceIdProvider {

    private static DeviceIdProvider instance;

    private final Context context;
    private final PreferenceHelper preferences;

    private DeviceIdProvider(final Context context) {
        this.context = context.getApplicationContext();
        this.preferences = PreferenceHelper.getInstance(this.context);
    }

    public static synchronized DeviceIdProvider getInstance(final Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    /**
     * The id that DeviceUtils stored, or null before its first lookup.
     */
    public String getDeviceId() {
        return (String) preferences.get(2, "item_device_id", null);
    }

    public String getPassport() {
        return (String) preferences.get(2, passportKey(), null);
    }

    /**
     * {user, password}, or null when no account is stored.
     */
    public String[] getCredentials() {
        final String user = (String) preferences.get(2, "passport_user", null);
        final String password = (String) preferences.get(2, "passport_password", null);
        return CommonUtils.isBlank(user) || password == null ? null : new String[] {user, password};
    }

    public void save(final String user, final String password, final String passport) {
        preferences.put(2, "passport_user", user);
        preferences.put(2, "passport_password", password);
        preferences.put(2, passportKey(), passport);
    }

    private String passportKey() {
        return "uc_" + DeviceUtils.getDeviceId(context);
    }
}
