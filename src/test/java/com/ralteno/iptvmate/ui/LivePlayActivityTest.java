package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrora.clientcommon.NetworkManager;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.ProgramEntry;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.bean.SoftwareInfo;
import com.ralteno.iptvmate.cache.PlayParamRequest;
import com.ralteno.iptvmate.data.PlayParamParser;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.service.MusicItem;
import com.ralteno.iptvmate.service.ServiceExitReceiver;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.NotifyConfig;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
	private Application app;
	private ServiceController<MediaPlaybackService> service;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// The start's play parameters give the CDN key the AuthInfo is made with.
		PlayParamRequest params = new PlayParamRequest(app, new PlayParamParser(app));
		params.setConnector(NetworkManager.getInstance());
		assertTrue(params.execute());
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Taps a cell of a MainActivity page's grid once it has loaded. */
	private void tapGrid(MainActivity main, int page, int tab, int position) throws Exception {
		main.findViewById(tab).performClick();
		final GridView grid = (GridView) ((Fragment) main.fragments.get(page)).getView().findViewById(R.id.gridview);
		Settle.until(() -> grid.getAdapter().getCount() > position);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The intent the live grid starts for a channel of the portal's list. */
	private Intent channel(int position) {
		ProgramItem c = (ProgramItem) IptvHttpService.getChannelsByClass(app, -1).get(position);
		PlayerLauncher.openLivePlay(Robolectric.setupActivity(Activity.class), c.id, c.name, c.soundUrl, c.videoUrl, 2, c.image, c.hasFav);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The running playback service, joined to the app as the host joins a bound service. */
	private MediaPlaybackService service() {
		if (service == null) {
			service = Robolectric.buildService(MediaPlaybackService.class).create();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
					service.get().onBind(null));
		}
		return service.get();
	}

	/** Builds the started screen, bound to the service, and waits until it plays with its guide. */
	private ActivityController<LivePlayActivity> open(Intent play) throws Exception {
		service();
		ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, play).setup();
		final LivePlayActivity activity = controller.get();
		Settle.until(() -> activity.mService != null && activity.mService.isPlaying() && activity.mCurrentIndex >= 0);
		return controller;
	}

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The URL the service handed its player. */
	private String playerUrl() {
		Object controller = ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "mediaPlayer"), "host");
		return ReflectionHelpers.getField(controller, "url");
	}

	/** A row of a day's page in the guide, as the list shows it. */
	private static View row(LivePlayActivity activity, int day, int position) {
		ListView list = (ListView) ((Fragment) activity.mFragments.get(day)).getView().findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aChannelOfTheLiveGridPlaysThroughTheService() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity starts the service, which the host then runs for the screens that bind it.
		assertEquals(MediaPlaybackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service();
		tapGrid(main, 2, R.id.live, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		LivePlayActivity activity = open(play).get();
		assertEquals("City News", text(activity, R.id.title));
		String url = playerUrl();
		assertTrue(url, url.startsWith(play.getStringExtra("sound_url") + "?AuthInfo="));
		String auth = URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8");
		assertTrue(auth, auth.matches("[A-Za-z0-9+/]+=*") && auth.length() % 4 == 0);

		// The current programme: its hour, the time since it began and its share of the hour.
		// The guide loads in its own thread; the tick after it shows the programme's time.
		Settle.until(() -> "1:00:00".equals(text(activity, R.id.total_time)));
		Settle.run(1000);
		long elapsed = System.currentTimeMillis() / 1000 - activity.mItemStart;
		// m:ss, or h:mm:ss should the hour have turned since the programme was found.
		long shown = Arrays.stream(text(activity, R.id.play_time).split(":")).mapToLong(Long::parseLong).reduce(0, (a, b) -> a * 60 + b);
		assertEquals(elapsed, shown, 3);
		assertEquals(1000 * elapsed / 3600, activity.mSeekBar.getProgress(), 2);
		assertEquals(R.drawable.btn_pause, icon(activity, R.id.btn_play));
		// Paused from outside, the screen follows the service's broadcast; its button plays again.
		app.sendBroadcast(new Intent("com.google.android.music.musicservicecommand").putExtra("command", "togglepause"));
		Settle.run(300);
		assertFalse(activity.mService.isPlaying());
		assertEquals(R.drawable.btn_play, icon(activity, R.id.btn_play));
		activity.findViewById(R.id.btn_play).performClick();
		assertTrue(activity.mService.isPlaying());
		assertEquals(R.drawable.btn_pause, icon(activity, R.id.btn_play));

		// The play was uploaded as a behaviour, which the play history shows.
		SoftwareInfo played = (SoftwareInfo) IptvHttpService.getUserBehaviors(app, 1).get(0);
		assertEquals("City News", played.name);

		// A channel without a sound URL is not played.
		tapGrid(main, 2, R.id.live, 5);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.no_live_resource), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStationOfTheFmGridPlaysWithItsGuideAndNoVideo() throws Exception {
		service();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tapGrid(main, 3, R.id.fm, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(3, play.getIntExtra("_type", 0));
		LivePlayActivity activity = open(play).get();
		assertEquals("City FM", text(activity, R.id.title));
		assertTrue(playerUrl().startsWith(play.getStringExtra("sound_url") + "?AuthInfo="));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_favorite).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_to_player).getVisibility());
		// The FM week around today, today selected, its programmes from the FM schedule.
		assertEquals(7, activity.mCateNames.size());
		Date start = new Date(activity.mItemStart * 1000L);
		assertEquals(AppUtil.formatMonthDay(start), activity.mCateNames.get(activity.mCurrentIndex));
		int day = activity.mCurrentIndex, hour = start.getHours();
		assertTrue(((TextView) row(activity, day, hour).findViewById(R.id.item_name)).getText().toString()
				.endsWith(hour % 2 == 0 ? "Breakfast Show" : "Evening Jazz"));
		assertEquals(View.GONE, row(activity, day, hour).findViewById(R.id.item_replay).getVisibility());
	}

	@Test
	public void aPastProgrammeIsRelistenedWithSeekThenLiveContinues() throws Exception {
		LivePlayActivity activity = open(channel(0)).get();
		// The programme before the one the screen found on now is relistened: at 00:xx yesterday's last, on its day's
		// page in the app's own order of days.
		Date start = new Date(activity.mItemStart * 1000L), before = new Date(start.getTime() - 3600000);
		int day = activity.mCateNames.indexOf(AppUtil.formatMonthDay(before)), past = before.getHours();
		// Each page's refresh thread stamps the states against the clock.
		Settle.until(() -> app.getString(R.string.playing).equals(text(row(activity, activity.mCurrentIndex, start.getHours()), R.id.item_relisten)));
		activity.mCateList.performItemClick(null, day, day);
		Settle.until(() -> app.getString(R.string.re_listen).equals(text(row(activity, day, past), R.id.item_relisten)));
		View programme = row(activity, day, past);
		Date now = new Date();
		programme.findViewById(R.id.item_relisten).performClick();
		Settle.until(() -> activity.mService.isPlaying() && activity.mDuration > 0);
		MusicItem replay = activity.mService.getCurrentItem();
		assertTrue(replay.isLocal && replay.localPath.contains("/media/vod-replay-"));
		assertTrue(playerUrl().startsWith(replay.localPath + "?AuthInfo="));
		assertTrue(activity.mSeekBar.isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.go_fifteen).getVisibility());
		long length = PortalServer.VOD_SEGMENTS * PortalServer.SEGMENT_SECONDS * 1000L;
		assertEquals(length, activity.mDuration);
		// The seek bar seeks by its share of the programme, the 15 s buttons within it.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(activity.mSeekBar).getOnSeekBarChangeListener();
		seek.onProgressChanged(activity.mSeekBar, 400, true);
		seek.onStopTrackingTouch(activity.mSeekBar);
		assertEquals(length * 400 / 1000, activity.mService.getPosition());
		activity.findViewById(R.id.go_fifteen).performClick();
		assertEquals(length - 5000, activity.mService.getPosition());
		activity.findViewById(R.id.back_fifteen).performClick();
		assertEquals(0, activity.mService.getPosition());
		// The row's replay button and, while relistening, the video button open the replay video.
		for (View button : new View[] {row(activity, day, past).findViewById(R.id.item_replay), activity.findViewById(R.id.btn_to_player)}) {
			button.performClick();
			Intent video = shadowOf(app).getNextStartedActivity();
			assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
			assertEquals(4, video.getIntExtra("type", 0));
			assertEquals(replay.sourceTag, video.getStringExtra("url"));
		}
		// Continue is offered at the programme on now if the page has it: not at 00:xx, when the page is yesterday's.
		if (past < now.getHours()) {
			View live = row(activity, day, now.getHours());
			assertEquals(app.getString(R.string.continue_to_play), text(live, R.id.item_relisten));
			live.findViewById(R.id.item_relisten).performClick();
			Settle.until(() -> activity.mService.isPlaying() && !activity.mService.getCurrentItem().isLocal);
			assertEquals(activity.getIntent().getStringExtra("sound_url"), activity.mService.getPath());
			assertFalse(activity.mSeekBar.isEnabled());
		}
	}

	@Test
	public void theFavouriteFlagFollowsThePortalAndRollsBack() throws Exception {
		LivePlayActivity activity = open(channel(1)).get();
		assertEquals(R.drawable.favorited_no, icon(activity, R.id.btn_favorite));
		activity.findViewById(R.id.btn_favorite).performClick();
		assertTrue(activity.mService.getCurrentItem().isHidden);
		Settle.until(() -> app.getString(R.string.sub_channel_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.favorited, icon(activity, R.id.btn_favorite));
		assertTrue(favourite(activity.mCurrentItem.mediaId));
		activity.findViewById(R.id.btn_favorite).performClick();
		Settle.until(() -> app.getString(R.string.cancel_fav_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite(activity.mCurrentItem.mediaId));

		// A refused call (the passport has expired) rolls the flag back, on the screen and in the service.
		PortalServer.shared().expirePassports();
		activity.findViewById(R.id.btn_favorite).performClick();
		Settle.until(() -> app.getString(R.string.sub_channel_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.mCurrentItem.isHidden || activity.mService.getCurrentItem().isHidden);
		assertEquals(R.drawable.favorited_no, icon(activity, R.id.btn_favorite));
		activity.findViewById(R.id.btn_favorite).performClick();
		Settle.until(() -> app.getString(R.string.sub_channel_success).equals(ShadowToast.getTextOfLatestToast()));
		PortalServer.shared().expirePassports();
		activity.findViewById(R.id.btn_favorite).performClick();
		Settle.until(() -> app.getString(R.string.cancel_fav_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.mCurrentItem.isHidden && activity.mService.getCurrentItem().isHidden);
		assertEquals(R.drawable.favorited, icon(activity, R.id.btn_favorite));
	}

	/** Whether the portal lists the channel among the favourites (the list comes back null when empty). */
	private boolean favourite(long id) {
		List list = IptvHttpService.getFavChannels(app);
		for (int i = 0; list != null && i < list.size(); i++) {
			if (((ProgramEntry) list.get(i)).info.id == id) {
				return true;
			}
		}
		return false;
	}

	/** The exit alarm among the device's alarms (the service also sets its reminder check). */
	private ShadowAlarmManager.ScheduledAlarm exitAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (ServiceExitReceiver.class.getName().equals(intent.getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void theSleepTimerArmsCancelsAndEndsThePlayer() throws Exception {
		LivePlayActivity activity = open(channel(0)).get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		activity.findViewById(R.id.right_btn).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		long before = System.currentTimeMillis();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.ten_min));
		assertEquals(app.getString(R.string.delay_exit, app.getString(R.string.ten_min)), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 600000, exitAlarm(alarms).getTriggerAtMs(), 1000);
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.no_delay));
		assertNull(exitAlarm(alarms));

		activity.findViewById(R.id.right_btn).performClick();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.five_min));
		shadowOf(app).clearStartedServices();
		alarms.fireAlarm(exitAlarm(alarms));
		Settle.run(100);
		// ServiceExitReceiver stops the service and brings MainActivity back to end the app.
		Intent stop = shadowOf(app).getNextStartedService();
		assertTrue(stop.getBooleanExtra("stop", false));
		Intent exit = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("exit", false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		service.withIntent(stop).startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void theVideoButtonAndItsTipsOnlyWhereAVideoExists() throws Exception {
		Intent play = channel(0);
		LivePlayActivity activity = open(play).get();
		// The first screen with a video shows the tips once; a tap closes them.
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		((ViewGroup) tips.findViewById(android.R.id.custom)).getChildAt(0).performClick();
		assertFalse(tips.isShowing());
		open(play);
		assertSame(tips, ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.btn_to_player).performClick();
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(2, video.getIntExtra("type", 0));
		assertEquals(play.getStringExtra("video_url"), video.getStringExtra("url"));
		assertEquals(activity.mItemStart, video.getIntExtra("start", 0));
		assertEquals(activity.mItemEnd, video.getIntExtra("end", 0));
		// The video screen pauses the listening while it plays.
		Robolectric.buildActivity(MediaPlayerActivity.class, video).setup();
		Settle.run(200);
		assertFalse(activity.mService.isPlaying());
	}

	@Test
	public void playingGoesOnInTheBackgroundAndResumesFromTheNotificationAndTheMiniPlayer() throws Exception {
		service();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<LivePlayActivity> live = open(channel(0));
		MusicItem playing = live.get().mService.getCurrentItem();
		main.pause().stop();
		live.pause().stop();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getNotification(NotifyConfig.appNotifyId);
		assertEquals("City News", shadowOf(shown).getContentText());
		Intent resume = shadowOf(shown.contentIntent).getSavedIntent();
		assertTrue(resume.getBooleanExtra("only_resume", false));
		LivePlayActivity resumed = open(resume).get();
		assertSame(playing, resumed.mCurrentItem);
		assertEquals("City News", text(resumed, R.id.title));
		assertNull(shadowOf(notifications).getNotification(NotifyConfig.appNotifyId));

		// Back on MainActivity the mini player shows the item, toggles it and resumes its screen.
		main.restart().resume();
		MainActivity home = main.get();
		assertEquals(View.VISIBLE, home.miniPlayerLayout.getVisibility());
		assertEquals("City News", text(home, R.id.program));
		home.findViewById(R.id.play_or_pause).performClick();
		assertFalse(resumed.mService.isPlaying());
		assertEquals(R.drawable.mini_player, icon(home, R.id.play_or_pause));
		home.findViewById(R.id.play_or_pause).performClick();
		assertTrue(resumed.mService.isPlaying());
		assertEquals(R.drawable.mini_pause, icon(home, R.id.play_or_pause));
		home.findViewById(R.id.mini_player_layout).performClick();
		resume = shadowOf(app).getNextStartedActivity();
		assertTrue(resume.getBooleanExtra("only_resume", false));
		LivePlayActivity again = open(resume).get();
		assertSame(playing, again.mCurrentItem);
		// Resuming fetches the guide again, which gives no second set of day pages.
		Settle.run(1000);
		assertEquals(7, again.mPagerAdapter.getCount());
	}
}
