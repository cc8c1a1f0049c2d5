/*
 * Checks that a package-replaced broadcast turns the user guide back on when the stored
 * last_version is older. The prefs are set to version 0 with the guide already seen, the broadcast
 * is delivered, and WelcomeActivity is launched as the launcher would launch it. The activity it
 * starts must be UserGuideActivity. A second broadcast, after show_guide is set false again, must
 * leave it false.
 */
package com.ralteno.iptvmate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.ui.UserGuideActivity;
import com.ralteno.iptvmate.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeReceiverTest {

	@Test
	public void afterAnUpgradeTheStartShowsTheGuideAgainAndOnlyThen() throws Exception {
		PortalServer.shared();
		final Application app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// A user who saw the guide under an older build.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// last_version 0 is below the installed version code, so the first broadcast sees an
		// upgrade.
		prefs.edit().putBoolean("show_guide", false).putInt("last_version", 0).commit();

		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		// The broadcast is delivered only when the main looper runs, so the prefs change before
		// the activity reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// The package's launch intent starts WelcomeActivity as the home screen would.
		Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// peek leaves the start queued, so the get in the next assert still reads it.
		Settle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(UserGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Replaced again by the same version: the guide, seen once more, stays away.
		prefs.edit().putBoolean("show_guide", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean("show_guide", true));
	}
}
