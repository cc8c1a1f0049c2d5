/*
 * Drives VodPlayActivity under Robolectric against the shared PortalServer, with one
 * MediaPlaybackService instance bound in place of the system's. Tests tap the screen's controls,
 * episode rows, favourite button, sleep-timer menu and video button, then check what the screen
 * and the service show. setUp binds the service instance every test inspects. open builds the
 * screen from the extras the tests vary and holds until the service plays, a duration is known and
 * the pager shows its pages. The helpers read the pager's views, the highlighted row, the shown
 * play time and the server-side favourites, so assertions go through the UI and the service
 * together.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.ProgramCategory;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.util2.NotifyConfig;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VodPlayActivityTest {
	/**
	 * Path prefix that expected media file names are checked against, followed by an episode id
	 * and a suffix. For example, MEDIA + 103401-audio.m3u8 is the sound of episode 103401, and
	 * MEDIA + 103601.m3u8 the video of episode 103601.
	 */
	private static final String MEDIA = "/media/vod-";
	private Application app;
	/**
	 * Created in setUp and handed out for every bind of MediaPlaybackService, so the assertions
	 * read the same object the activity controls.
	 */
	private MediaPlaybackService service;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// The service is built through Robolectric rather than started by the activity. Its onBind
		// result is registered for the component name, so a bind from VodPlayActivity gets this
		// instance's binder instead of a new service.
		service = Robolectric.buildService(MediaPlaybackService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
				service.onBind(null));
	}

	/** Opens the screen as PlayerLauncher.openVodPlay does, and waits until the service plays. */
	private ActivityController<VodPlayActivity> open(int vodId, int subId) throws Exception {
		// vod_id chooses the programme and sub_id the episode to start with; theTipsShowOnce
		// passes 0 as sub_id.
		Intent intent = new Intent(app, VodPlayActivity.class).putExtra("vod_id", vodId).putExtra("sub_id", subId);
		ActivityController<VodPlayActivity> controller = Robolectric.buildActivity(VodPlayActivity.class, intent).setup();
		// All three conditions are needed. The service must be playing, the activity's duration
		// field must be positive, and pagesShown must hold, because tests read the episode rows
		// and the programme page as soon as open returns.
		Settle.until(() -> service.isPlaying() && controller.get().duration > 0 && pagesShown(controller.get()));
		return controller;
	}

	/** Both pages are in the pager and the episode list has rows. */
	private static boolean pagesShown(VodPlayActivity activity) {
		// episodes may return null before the pager has built its pages; the && stops at the first
		// false, so getChildCount is only called on a list that exists.
		return page(activity, R.id.program_name) != null && episodes(activity) != null && episodes(activity).getChildCount() > 0;
	}

	/** A view of the pages the pager shows. */
	private static View page(VodPlayActivity activity, int id) {
		// Searching inside R.id.viewpager limits the lookup to the pager's subtree, so a view with
		// the same id elsewhere in the layout isn't found.
		return activity.findViewById(R.id.viewpager).findViewById(id);
	}

	private static String text(VodPlayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView episodes(VodPlayActivity activity) {
		return (ListView) page(activity, R.id.listview);
	}

	/** The playing episode's row is drawn in the highlight colour, the others not. */
	private static void assertHighlighted(VodPlayActivity activity, int row) {
		ListView list = episodes(activity);
		// The resource colour is compared with each row's current text colour to tell highlighted
		// rows from plain ones.
		int highlight = activity.getResources().getColor(R.color.highlight);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
			// Only the list's visible children are checked. For row 1, child 1 must match the
			// highlight, and child 0 and children 2 onward must not.
			assertEquals("row " + i, i == row, name.getCurrentTextColor() == highlight);
		}
	}

	/** The time shown is the service's position, as of the last refresh (one a second). */
	private void assertShowsPosition(VodPlayActivity activity) {
		// The first two characters of the play time are dropped before parsing; for example, 0:03
		// leaves 03, which parses to 3.
		long shown = Long.parseLong(text(activity, R.id.play_time).substring(2));
		// The delta of 1 allows for the once-a-second refresh lagging. At a service position of
		// 3400 ms, 3400 / 1000 = 3, so a shown 2, 3 or 4 passes.
		assertEquals(service.getCurrentPosition() / 1000, shown, 1);
	}

	private boolean isFavourite(int episodeId) {
		// A null list counts as no favourites. The raw list's elements are cast to ProgramCategory
		// and matched on id.
		List favs = IptvHttpService.getFavProgs(app);
		for (int i = 0; favs != null && i < favs.size(); i++) {
			if (((ProgramCategory) favs.get(i)).id == episodeId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playsTheFirstEpisodeAndShowsItsPages() throws Exception {
		VodPlayActivity activity = open(1034, 103401).get();
		assertTrue(service.getFileToPlay().endsWith(MEDIA + "103401-audio.m3u8"));
		// total_time reads 0:10, so this episode lasts 10 s; the skip and seek-bar checks later
		// rely on that length.
		assertEquals("0:10", text(activity, R.id.total_time));
		Settle.run(3000);
		assertTrue(service.getCurrentPosition() >= 3000);
		assertShowsPosition(activity);
		// The seek bar runs to 1000 here. About 3 s of 10 s would be 300, and the bound of 200
		// leaves room for the refresh lag.
		assertTrue(((SeekBar) activity.findViewById(R.id.play_progress)).getProgress() >= 200);

		assertEquals("Harbour Street 1", ((TextView) episodes(activity).getChildAt(0).findViewById(R.id.item_name)).getText());
		assertHighlighted(activity, 0);
		assertEquals("Harbour Street", text(activity, R.id.program_name));
		assertEquals("Director: J. Novak", text(activity, R.id.program_director));
		assertEquals("Actors: Mia Chen, Omar Said", text(activity, R.id.program_actor));
		assertEquals("A series in 6 episodes.", text(activity, R.id.desc_view));
	}

	@Test
	public void episodesWithoutSoundOrVideo() throws Exception {
		// Cities at Night: part 1 has no sound URL, part 2 no video URL, and no actors are known.
		VodPlayActivity activity = open(1038, 103801).get();
		// sub_id names part 1, but the service plays part 2's sound, since part 1 has no sound
		// URL.
		assertTrue(service.getFileToPlay().endsWith(MEDIA + "103802-audio.m3u8"));
		assertEquals(activity.getString(R.string.actor, activity.getString(R.string.unknown)), text(activity, R.id.program_actor));
		ListView list = episodes(activity);
		// Tapping part 1's row must not switch playback: 500 ms later the service still plays part
		// 2's sound.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Settle.run(500);
		assertTrue(service.getFileToPlay().endsWith(MEDIA + "103802-audio.m3u8"));
		// Part 2 has no video URL, so the video button only shows the no_video toast and starts no
		// activity.
		activity.findViewById(R.id.btn_to_player).performClick();
		assertEquals(activity.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withNoEpisodeToPlayTheFavouriteButtonAndTheRowsDoNothing() throws Exception {
		// No part of Wild Coasts has a sound URL.
		Intent intent = new Intent(app, VodPlayActivity.class).putExtra("vod_id", 1037).putExtra("sub_id", 103701);
		// open isn't used because it waits for playback, which never comes for this programme;
		// only the pages are waited for.
		VodPlayActivity activity = Robolectric.buildActivity(VodPlayActivity.class, intent).setup().get();
		Settle.until(() -> pagesShown(activity));
		activity.findViewById(R.id.btn_favorite).performClick();
		ListView list = episodes(activity);
		// A row tap must not start anything either: getFileToPlay stays null afterwards.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Settle.run(500);
		assertFalse(isFavourite(103701));
		assertNull(service.getFileToPlay());
	}

	@Test
	public void anEpisodeTapSwitchesThePlayingEpisode() throws Exception {
		VodPlayActivity activity = open(1034, 103401).get();
		assertHighlighted(activity, 0);
		ListView list = episodes(activity);
		// The adapter's own id for row 1 is passed as the item id.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Settle.until(() -> service.getFileToPlay().endsWith(MEDIA + "103402-audio.m3u8") && service.isPlaying());
		// The extra 500 ms after the service switches lets the list redraw before the highlight is
		// checked.
		Settle.run(500);
		assertHighlighted(activity, 1);
		// The activity's currentSoundUrl field must follow the switch as well as the service.
		assertTrue(activity.currentSoundUrl.endsWith("103402-audio.m3u8"));
	}

	@Test
	public void playPauseSkipsAndTheSeekBar() throws Exception {
		VodPlayActivity activity = open(1034, 103401).get();
		Settle.run(3000);
		activity.findViewById(R.id.btn_play).performClick();
		assertFalse(service.isPlaying());
		long paused = service.getCurrentPosition();
		Settle.run(2000);
		// Two seconds later the position is unchanged, so the pause holds.
		assertEquals(paused, service.getCurrentPosition());
		// Back 15 s needs playback; paused it does nothing.
		activity.findViewById(R.id.back_fifteen).performClick();
		assertEquals(paused, service.getCurrentPosition());
		// Forward 15 s past the 10 s end lands 5 s before the end, also paused.
		activity.findViewById(R.id.go_fifteen).performClick();
		// With a 10 s length, the forward skip from the paused position stops at 10000 - 5000 =
		// 5000 instead of running past the end.
		assertEquals(5000, service.getCurrentPosition());
		activity.findViewById(R.id.btn_play).performClick();
		assertTrue(service.isPlaying());
		Settle.run(1000);
		activity.findViewById(R.id.back_fifteen).performClick();
		// Playing from 5000 for about 1000 ms gives about 6000, and 6000 - 15000 is below zero; a
		// result under 200 means the skip lands at the start.
		assertTrue(service.getCurrentPosition() < 200);

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.play_progress);
		// x lies at 70% of the track between the paddings, so the touch should set the progress
		// near 700 of 1000.
		float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.7f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, act as one tap on the track.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
		assertTrue(seekBar.getProgress() > 600 && seekBar.getProgress() < 800);
		// With a 10 s length, the expected position is 10000 * progress / 1000; for example,
		// progress 700 gives 7000 ms, with a delta of 100 ms.
		assertEquals(10000L * seekBar.getProgress() / 1000, service.getCurrentPosition(), 100);
	}

	@Test
	public void favouriteOnAndOff() throws Exception {
		VodPlayActivity activity = open(1035, 103501).get();
		// The server-side list is read first, so the test starts from a known state where the
		// episode isn't a favourite.
		assertFalse(isFavourite(103501));
		activity.findViewById(R.id.btn_favorite).performClick();
		// The toast marks the request as answered; only then is the server list checked again.
		Settle.until(() -> activity.getString(R.string.fav_program_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(isFavourite(103501));
		// getCreatedFromResId tells which drawable the button holds: favorited after adding,
		// favorited_no after removing.
		assertEquals(R.drawable.favorited, shadowOf(((ImageView) activity.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.btn_favorite).performClick();
		Settle.until(() -> activity.getString(R.string.cancel_fav_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(isFavourite(103501));
		assertEquals(R.drawable.favorited_no, shadowOf(((ImageView) activity.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theSleepTimerStopsThePlayer() throws Exception {
		VodPlayActivity activity = open(1034, 103401).get();
		// right_btn opens the sleep-timer popup; its items are chosen through
		// performIdentifierAction rather than by taps.
		activity.findViewById(R.id.right_btn).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(menu).isShowing());
		menu.getMenu().performIdentifierAction(R.id.five_min, 0);
		assertEquals(activity.getString(R.string.delay_exit, activity.getString(R.string.five_min)), ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm exit = exitAlarm(alarms);
		assertNotNull(exit);
		// The alarm is due five minutes from now; the 2000 ms delta covers the time between
		// choosing the item and this check.
		assertEquals(System.currentTimeMillis() + 5 * 60000, exit.getTriggerAtMs(), 2000);

		// no_delay must remove the pending exit alarm.
		menu.getMenu().performIdentifierAction(R.id.no_delay, 0);
		assertNull(exitAlarm(alarms));
		menu.getMenu().performIdentifierAction(R.id.ten_min, 0);
		// The ten-minute alarm is fired at once instead of being waited for.
		alarms.fireAlarm(exitAlarm(alarms));
		Settle.run(100);
		Intent started;
		// Started services are drained until one has the stop extra set. If none has it,
		// getNextStartedService returns null and the loop ends in a NullPointerException.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getBooleanExtra("stop", false));
		assertEquals(MediaPlaybackService.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent was made from an intent with the
	 * PLAYER_EXIT action, or null if there is none.
	 */
	private static ShadowAlarmManager.ScheduledAlarm exitAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if ("com.ralteno.iptv.action.PLAYER_EXIT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void toVideoOpensTheVideoPlayerWhichNoLongerHearsCallsOnceClosed() throws Exception {
		VodPlayActivity activity = open(1036, 103601).get();
		activity.findViewById(R.id.btn_to_player).performClick();
		// The video player is given type 1, the episode's video playlist, the programme and
		// episode ids as longs, and the episode name.
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(1, video.getIntExtra("type", 0));
		assertTrue(video.getStringExtra("url").endsWith(MEDIA + "103601.m3u8"));
		assertEquals(1036L, video.getLongExtra("_id", 0));
		assertEquals(103601L, video.getLongExtra("inst_id", 0));
		assertEquals("The Night Desk 1", video.getStringExtra("name"));

		ActivityController<MediaPlayerActivity> player = Robolectric.buildActivity(MediaPlayerActivity.class, video).setup();
		// The player is run until its prepared field is set and is then taken through its whole
		// lifecycle to destroyed.
		Settle.until(() -> player.get().prepared);
		player.pause().stop().destroy();
		activity.findViewById(R.id.btn_play).performClick();
		assertTrue(service.isPlaying());
		// Playback is restarted from the audio screen. A ringing call after the player is gone
		// must still pause the service.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(service.isPlaying());
	}

	@Test
	public void theTipsShowOnce() throws Exception {
		ActivityController<VodPlayActivity> first = open(1034, 0);
		// On the first open, the tips dialog is the latest dialog and is showing.
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		// The dialog's view is the tips picture; a tap closes it.
		((ViewGroup) tips.findViewById(android.R.id.custom)).getChildAt(0).performClick();
		assertFalse(tips.isShowing());
		// The first screen is destroyed and ShadowDialog's record is cleared, so any dialog found
		// after the second open would be a new one.
		first.pause().stop().destroy();
		ShadowDialog.reset();
		open(1034, 0);
		// No dialog appears on the second open: having seen the tips once outlasts the first
		// screen.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void inTheBackgroundANotificationLeadsBack() throws Exception {
		ActivityController<VodPlayActivity> controller = open(1034, 103401);
		ListView list = episodes(controller.get());
		// Row 2 is the third episode, 103403.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Settle.until(() -> service.getFileToPlay().endsWith("103403-audio.m3u8") && service.isPlaying());
		// Home: the sound plays on, and a notification leads back.
		controller.pause().stop();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification under NotifyConfig.appNotifyId carries the programme name, not the
		// episode name, and its content intent targets VodPlayActivity.
		Notification notification = shadowOf(nm).getNotification(NotifyConfig.appNotifyId);
		assertEquals("Harbour Street", shadowOf(notification).getContentText());
		Intent resume = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(VodPlayActivity.class.getName(), resume.getComponent().getClassName());
		Settle.run(2000);
		long position = service.getCurrentPosition();

		// The screen comes back through restart, the notification's intent delivered as a new
		// intent, and resume.
		controller.restart().newIntent(resume).resume();
		// Once the screen is back in the foreground, the notification is gone.
		assertNull(shadowOf(nm).getNotification(NotifyConfig.appNotifyId));
		Settle.run(1000);
		assertTrue(service.getFileToPlay().endsWith("103403-audio.m3u8"));
		// The position kept growing from before, so playback wasn't restarted, and row 2 is still
		// highlighted.
		assertTrue(service.getCurrentPosition() > position);
		assertHighlighted(controller.get(), 2);
	}

	@Test
	public void theMiniPlayerResumesTheScreen() throws Exception {
		ActivityController<VodPlayActivity> controller = open(1035, 103501);
		// Back: the screen closes, the sound plays on.
		controller.get().findViewById(R.id.left_btn).performClick();
		controller.pause().stop().destroy();
		// A fresh MainActivity shows the mini player for the sound still playing; tapping it must
		// lead back to the audio screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.run(500);
		main.findViewById(R.id.mini_player_layout).performClick();
		Intent resume;
		// Started activities are drained until one for VodPlayActivity appears; running out ends
		// the loop in a NullPointerException.
		do {
			resume = shadowOf(app).getNextStartedActivity();
		} while (!VodPlayActivity.class.getName().equals(resume.getComponent().getClassName()));
		assertEquals(1035, resume.getIntExtra("vod_id", 0));
		assertTrue(resume.getBooleanExtra("only_resume", false));
		// The position is taken before the screen is rebuilt from the only_resume intent, so the
		// check below shows playback went on rather than starting over.
		long position = service.getCurrentPosition();

		VodPlayActivity again = Robolectric.buildActivity(VodPlayActivity.class, resume).setup().get();
		// The wait includes total_time reading 0:10, so the controls have picked up the playing
		// episode's length.
		Settle.until(() -> pagesShown(again) && "0:10".equals(text(again, R.id.total_time)));
		// The playing episode goes on where it was, and the controls follow it.
		assertTrue(service.getFileToPlay().endsWith("103501-audio.m3u8"));
		assertTrue(service.getCurrentPosition() > position);
		Settle.run(1000);
		assertShowsPosition(again);
		// The play button shows the pause drawable, matching a service that is playing.
		assertEquals(R.drawable.btn_pause, shadowOf(((ImageView) again.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aVodIdOfZeroClosesTheScreen() throws Exception {
		Intent intent = new Intent(app, VodPlayActivity.class).putExtra("vod_id", 0);
		// With vod_id 0, the activity is already finishing once setup returns.
		assertTrue(Robolectric.buildActivity(VodPlayActivity.class, intent).setup().get().isFinishing());
	}
}
