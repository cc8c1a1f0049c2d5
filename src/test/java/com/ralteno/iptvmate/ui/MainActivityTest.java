/*
 * Drives the main screen under Robolectric against the shared portal, with Wi-Fi connected. It
 * checks what each of the four pager pages lists, that tab highlighting follows both a tab tap and
 * a swipe, that every options-menu item starts its screen, what the three back-dialog buttons do,
 * and that the mini player stays hidden while nothing plays. Helpers gather the visible texts of a
 * view tree, poll with Settle until a page holds the expected texts, and drain the application's
 * queues of started activities and services, so each assertion reads the intents the activity
 * itself sent.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.qrcode.CaptureActivity;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/** The main screen: its four pages, tabs, options menu, back dialog and mini player. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;

	/**
	 * The shared portal is obtained and Wi-Fi connected on the application before any activity is
	 * built, so the first requests the screens make already find both.
	 */
	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
	}

	/** Opens the main screen as the splash does. */
	private MainActivity start() {
		// setup() runs create, start, resume and visible, so the fragments and their views exist
		// by the time the activity is returned.
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	/**
	 * Walks the tree depth-first, parent before children, adding the text of each shown TextView
	 * to the given list and returning that same list. isShown drops views hidden themselves or
	 * through an ancestor. For a view that is not a ViewGroup the loop condition fails at once,
	 * which ends the recursion.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView && view.isShown()) {
			into.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}

	/** Shows page index and waits until it holds the given texts. */
	private static View page(final MainActivity main, int index, final String... shown) throws Exception {
		((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(index);
		// The fragment is taken from main.fragments at the same index as the pager item, so the
		// list and the pager must keep the same order.
		final Fragment fragment = (Fragment) main.fragments.get(index);
		try {
			// containsAll ignores order and extra texts, so a page passes once every expected
			// string is visible somewhere in it.
			Settle.until(() -> fragment.getView() != null && texts(fragment.getView(), new ArrayList<String>()).containsAll(Arrays.asList(shown)));
		} catch (AssertionError e) {
			// On timeout this rethrows with what the page did show, or null if its view never
			// appeared, which tells more than Settle's own failure.
			throw new AssertionError("page " + index + " shows " + (fragment.getView() == null ? null : texts(fragment.getView(), new ArrayList<String>())));
		}
		return fragment.getView();
	}

	private static int count(View page, int id) {
		// Counts adapter items rather than child views, so items not yet laid out or scrolled away
		// still count.
		return ((AdapterView) page.findViewById(id)).getAdapter().getCount();
	}

	private String nextScreen() {
		// Each call consumes the oldest recorded activity start, so successive calls walk the
		// starts in order.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Drains the started-service queue and returns only the newest intent, or null if none was
	 * started since the last drain; a bare call clears earlier starts.
	 */
	private Intent startedService() {
		Intent last = null;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			last = intent;
		}
		return last;
	}

	@Test
	public void theFourPagesShowTheStandInsItems() throws Exception {
		MainActivity main = start();
		View home = page(main, 0, "Films", "Harbour Lights", "River of Stars");
		// three recommended programmes and the free-data banner
		Settle.until(() -> ((ViewPager) home.findViewById(R.id.header_view_pager)).getAdapter().getCount() == 4);
		page(main, 1, "Films", "Series", "Documentaries", "Harbour Lights");
		View live = page(main, 2, "City News", "News 24");
		// These counts must match the number of channels the portal returns for each list.
		assertEquals(6, count(live, R.id.gridview));
		View fm = page(main, 3, "City FM", "Classic Radio", "Talk Radio");
		assertEquals(3, count(fm, R.id.gridview));
	}

	@Test
	public void theHomePageSaysSoWhenItsListCannotCome() throws Exception {
		// No network: nothing answers at the portal's address.
		System.setProperty("iptv.server", "127.0.0.1:1");
		// The finally block restores the property so later tests in the same JVM reach the portal
		// again.
		try {
			final View home = ((Fragment) start().fragments.get(0)).getView();
			// Waiting for the progress view to go shows the failed request has been handled before
			// the message is checked.
			Settle.until(() -> home.findViewById(R.id.progress).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, home.findViewById(R.id.result_text).getVisibility());
		} finally {
			System.setProperty("iptv.server", PortalServer.shared().address());
		}
	}

	private static void assertTab(MainActivity main, int index) {
		// Tab ids in pager order: the current page's tab must be the only selected one and the
		// only one in the highlight colour; every other tab has the normal colour.
		int[] tabs = {R.id.home_page, R.id.vod, R.id.live, R.id.fm};
		assertEquals(index, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = (TextView) main.findViewById(tabs[i]);
			assertEquals("tab " + i, i == index, tab.isSelected());
			assertEquals(main.getResources().getColor(i == index ? R.color.highlight : R.color.normal), tab.getCurrentTextColor());
		}
	}

	/** A finger drawn from right to left across the pager. */
	private static void swipeLeft(ViewPager pager) {
		// Down at 80% of the width, ten moves of 6% each, then up at 20%: a drag of 60% of the
		// width over about 200 ms. With a 480-pixel pager that is 384 down to 96, enough distance
		// and speed for the pager to settle on the next page.
		long down = SystemClock.uptimeMillis();
		float x = pager.getWidth() * 0.8f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Advancing the main looper's clock by 20 ms before each move gives the events
			// distinct times, from which the pager computes a fling speed.
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.06f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - pager.getWidth() * 0.6f, y, 0));
	}

	@Test
	public void aTabTapAndASwipeKeepTabAndPageInStep() throws Exception {
		MainActivity main = start();
		assertTab(main, 0);
		swipeLeft((ViewPager) main.findViewById(R.id.main_pager));
		assertTab(main, 1);
		// A tab click jumps straight from page 1 to page 3, so the tabs must follow a jump of more
		// than one page too.
		main.findViewById(R.id.fm).performClick();
		assertTab(main, 3);
	}

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		MainActivity main = start();
		// A PopupMenu supplies a real Menu to inflate into, and onCreateOptionsMenu is called
		// directly on it.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.home_page)).getMenu();
		main.onCreateOptionsMenu(menu);
		int[] items = {R.id.action_search, R.id.history, R.id.logon, R.id.personal, R.id.setting, R.id.recommend_app, R.id.free_data};
		Class<?>[] screens = {SearchActivity.class, PlayHistoryActivity.class, CaptureActivity.class, MeActivity.class,
				SettingActivity.class, RecommendedSoftActivity.class, FreeDataActivity.class};
		// The size check ensures no item exists beyond the seven listed.
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertNotNull(menu.findItem(items[i]));
			// clickMenuItem returns true only when the activity handled the item. The started
			// intent is popped right after each click, so it pairs with the matching entry of
			// screens.
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), nextScreen());
		}
		// with a saved account, log-on opens the account screen instead of the scanner
		PrefStore.saveAccount(app, new UserAccount("alice", "", false));
		shadowOf(main).clickMenuItem(R.id.logon);
		Intent account = shadowOf(app).getNextStartedActivity();
		assertEquals(IptvAccountActivity.class.getName(), account.getComponent().getClassName());
		// The saved account's name is handed on in the "name" extra.
		assertEquals("alice", account.getStringExtra("name"));
	}

	private static AlertDialog pressBack(MainActivity main) {
		// Back is dispatched as a key-down only. The latest AlertDialog must be showing with the
		// exit-confirm title.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.exit_confirm), shadowOf(dialog).getTitle());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper lets the button handler and the dismissal run before the dialog
		// is checked as closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theBackDialogCancelsMinimizesOrStopsPlaybackAndCloses() throws Exception {
		MainActivity main = start();
		// Clears services started during setup, so later null checks concern only what the dialog
		// buttons do.
		startedService();
		click(pressBack(main), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertFalse(shadowOf(main).isTaskMovedToBack());

		// The neutral button moves the task back without finishing and starts no service, so
		// playback goes on.
		click(pressBack(main), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
		assertNull("playback goes on", startedService());

		// The positive button sends MediaPlaybackService a "stop" extra set to true and finishes
		// the activity.
		click(pressBack(main), DialogInterface.BUTTON_POSITIVE);
		Intent stop = startedService();
		assertEquals(MediaPlaybackService.class.getName(), stop.getComponent().getClassName());
		assertTrue(stop.getBooleanExtra("stop", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMiniPlayerIsHiddenWhileNothingPlays() throws Exception {
		// The service is created first and its binder registered for its component, so the
		// activity's bindService connects within Robolectric during setup.
		ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
		try {
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
					service.get().onBind(null));
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
			MainActivity main = controller.get();
			assertNotNull("bound", main.playbackService);
			// Pausing and resuming reruns the resume-time checks with the service bound and
			// nothing playing.
			controller.pause().resume();
			assertEquals(View.GONE, main.findViewById(R.id.mini_player_layout).getVisibility());
		} finally {
			service.destroy();
		}
	}
}
