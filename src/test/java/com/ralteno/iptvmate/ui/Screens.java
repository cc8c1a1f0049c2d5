package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.ralteno.iptvmate.Wifi;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Opens a screen from the main screen's menu, and drags lists as a finger does. */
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

	/** Drags the list up until its last row shows, lifts the finger slowly, and lets the list settle. */
	static void scrollToEnd(AbsListView list) {
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 1;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 50 && (i == 0 || list.getLastVisiblePosition() < list.getCount() - 1); i++) {
			y -= list.getHeight() / 2;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time += 1000, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time += 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}
}
