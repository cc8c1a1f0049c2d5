/*
 * Walks the app's start flow under Robolectric against the shared PortalServer. The flow runs from
 * the launch activity through its timed splash, the version and Wi-Fi checks with their dialogs,
 * and the guide pager, to MainActivity. Each test first sets its conditions through the show_guide
 * preference, the portal's release or play-param settings, or the active network. It then launches
 * and reads what the app started next from the shadow application. Portal settings are restored in
 * finally blocks, because the server is shared across tests.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.service.SimpleDownloadService;
import com.ralteno.iptvmate.util2.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The start flow: the splash, its checks and dialogs, the guide, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private PortalServer portal;
	private Application app;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
	}

	/** Starts the app as the launcher does. */
	private WelcomeActivity launch() throws Exception {
		// The activity class comes from the package manager's launch intent, so the test follows
		// the manifest's launcher entry; the cast fails if that entry isn't a WelcomeActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (WelcomeActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
	}

	/** The next screen the app opens, once it does. */
	private Intent nextScreen() throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; the condition assigns
		// and tests in one step.
		Settle.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private AlertDialog shownDialog() throws Exception {
		Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the click's queued work before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent startedService(Class<?> service) {
		// Services of other classes are consumed and lost while searching; null is returned once
		// the queue is empty.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		return null;
	}

	private static boolean showsRed(ViewGroup dots, int i) {
		// Drawables are compared by constant state, because the background and a fresh load of
		// point_red are distinct objects.
		return dots.getChildAt(i).getBackground().getConstantState()
				.equals(dots.getContext().getResources().getDrawable(R.drawable.point_red).getConstantState());
	}

	@Test
	public void theFirstStartGoesFromTheSplashThroughTheGuideToMain() throws Exception {
		WelcomeActivity welcome = launch();
		Settle.run(2500);
		// At 2500 ms nothing has opened yet; nextScreen then waits for the guide.
		assertNull("the splash stays 3 s", shadowOf(app).getNextStartedActivity());
		Intent guideIntent = nextScreen();
		assertEquals(UserGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.dots);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 4; i++) {
				// Only the dot at the current page's index is red; for example, on page 2 dots 0,
				// 1 and 3 are not.
				assertEquals("dot " + i + " on page " + page, i == page, showsRed(dots, i));
			}
		}
		((View) guide.guideViews.get(3)).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_guide", true));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aLaterStartGoesStraightToMain() throws Exception {
		PrefStore.saveShowGuide(app, false);
		WelcomeActivity welcome = launch();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void leftOnceItsChecksAreDoneTheSplashOpensNothing() throws Exception {
		PrefStore.saveShowGuide(app, false);
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The checks answer well within the splash's 3 s: its clock stands still meanwhile.
		for (int i = 0; i < 500 && !(splash.get().versionChecked && splash.get().wifiChecked); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.get().versionChecked && splash.get().wifiChecked);
		// Back is pressed after both checks and the activity is destroyed; three seconds later
		// nothing has been started.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		Settle.run(3000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offWifiTheDialogComesFirstCancelClosesAndOkGoesOn() throws Exception {
		PrefStore.saveShowGuide(app, false);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
				true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the field is set by reflection.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);

		WelcomeActivity cancelled = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.is_not_wifi), shadowOf(dialog).getMessage());
		// Four seconds, past the splash time, start nothing while the dialog waits for an answer.
		Settle.run(4000);
		assertNull("nothing goes on before an answer", shadowOf(app).getNextStartedActivity());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cancelled.isFinishing());

		// A second launch on the same mobile network shows the dialog again, and OK leads to
		// MainActivity.
		launch();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void aRefusedPlayParamRequestClosesWithItsToast() throws Exception {
		// The finally block undoes this, so later tests on the shared server get their play
		// params.
		portal.refusePlayParams(true);
		try {
			WelcomeActivity welcome = launch();
			Settle.until(welcome::isFinishing);
			assertEquals(app.getString(R.string.toast_init_copyright_fail), ShadowToast.getTextOfLatestToast());
			Settle.run(1000);
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			portal.refusePlayParams(false);
		}
	}

	@Test
	public void aForcedUpdateHasOnlyOkWhichStartsTheDownloadAndGoesOn() throws Exception {
		PrefStore.saveShowGuide(app, false);
		// The portal offers version 1.1 for this test; finally puts back 1.0.
		portal.release("1.1", 2, 3);
		try {
			launch();
			AlertDialog dialog = shownDialog();
			assertEquals(app.getString(R.string.has_new_version, "1.1"), shadowOf(dialog).getMessage());
			// The negative button is hidden, so OK is the only way on.
			assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			click(dialog, DialogInterface.BUTTON_POSITIVE);
			// startedService consumes the queue up to the download, so only
			// SimpleDownloadService's intent is checked here.
			Intent download = startedService(SimpleDownloadService.class);
			assertEquals("http://" + portal.address() + "/files/iptvmate-1.0.apk", download.getStringExtra("url"));
			assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		} finally {
			portal.release("1.0", 1, 1);
		}
	}

	@Test
	public void anOptionalUpdateCanBeDeclined() throws Exception {
		PrefStore.saveShowGuide(app, false);
		portal.release("1.1", 2, 1);
		try {
			launch();
			click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
			// Declining starts no SimpleDownloadService.
			assertNull(startedService(SimpleDownloadService.class));
		} finally {
			portal.release("1.0", 1, 1);
		}
	}
}
