package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralteno.iptvmate.Wifi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Opens a screen from the main screen's menu. */
final class Screens {

	/** Starts the main screen as the app does, taps the menu item and starts the screen it opens. */
	static <T extends Activity> T openFromMenu(int menuItem, Class<T> screen) throws Exception {
		PortalServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(menuItem);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

}
