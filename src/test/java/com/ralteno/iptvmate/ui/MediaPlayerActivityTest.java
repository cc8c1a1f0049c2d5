/*
 * Exercises the main player, built on an ExoPlayer engine, against the shared portal. setUp first
 * runs the play-parameter request and a behaviour query, so the activity has what its AuthInfo and
 * history calls need. Each test launches the player through PlayerLauncher on a throwaway caller,
 * builds the activity from the recorded intent and usually waits until it is prepared; controller
 * holds the lifecycle of the latest activity built. The tests cover the AuthInfo in the stream
 * URL, the play-history record, seeking for a replay against clock-driven progress for a live
 * channel, hiding the controls, release and re-prepare across stop and end of stream, error
 * handling before and after prepare, pausing for a call, rotation, pausing service audio, the
 * share chooser, and the result extras used to resume.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.melrora.clientcommon.NetworkManager;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.SoftwareInfo;
import com.ralteno.iptvmate.cache.PlayParamRequest;
import com.ralteno.iptvmate.data.PlayParamParser;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.service.ExoPlayerEngine;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.service.MusicItem;

import java.net.URLDecoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
	/**
	 * Total length of the replay and episode streams in ms, the segment count times seconds per
	 * segment; a shown length of "0:10" means 10000.
	 */
	private static final long VOD_MS = PortalServer.VOD_SEGMENTS * PortalServer.SEGMENT_SECONDS * 1000L;
	private PortalServer portal;
	private Application app;
	private ActivityController<MediaPlayerActivity> controller;

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// The welcome screen's play-parameter request, which gives the CDN key the AuthInfo needs.
		PlayParamRequest request = new PlayParamRequest(app, new PlayParamParser(app));
		request.setConnector(NetworkManager.getInstance());
		// execute returns true on success; setUp fails here rather than in every test.
		assertTrue(request.execute());
		// The passport, which the app holds from its first screens on.
		IptvHttpService.getUserBehaviors(app, 1);
	}

	private String media(String stream) {
		return "http://" + portal.address() + "/media/" + stream + ".m3u8";
	}

	/** Starts the player as the screens do, through PlayerLauncher. */
	private Intent launch(int type, String url, long id, long instId, String name, int start, int end) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerLauncher.openMediaPlayer(caller, type, url, id, instId, name, start, end);
		// Pops the intent the launcher just started; it must be taken before the next launch
		// queues another.
		return shadowOf(app).getNextStartedActivity();
	}

	private MediaPlayerActivity start(Intent intent) {
		controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
		return controller.get();
	}

	/** Starts the player and runs it until the stream is ready. */
	private MediaPlayerActivity open(int type, String stream, long id, long instId, String name, int start, int end)
			throws Exception {
		return ready(start(launch(type, media(stream), id, instId, name, start, end)));
	}

	private static MediaPlayerActivity ready(final MediaPlayerActivity activity) throws Exception {
		// Polls the activity's prepared flag until it is true.
		Settle.until(() -> activity.prepared);
		return activity;
	}

	private Intent replay() {
		// Type 4, id 1, instance id 0, no start or end time.
		return launch(4, media("vod-replay-10312"), 1, 0, "Morning News", 0, 0);
	}

	private MediaPlayerActivity openReplay() throws Exception {
		return ready(start(replay()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** A tap on the screen at the middle of the view's height, at the given share of its width. */
	private static void tap(Activity activity, int id, float share) {
		// Dispatches down and up 50 ms apart to the decor view at window coordinates, so the touch
		// goes through normal dispatch and hits whatever view lies on top there. A view at x 0 and
		// 800 wide with share 0.5 is tapped at x 400.
		View view = activity.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() * share;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View screen = activity.getWindow().getDecorView();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aVodEpisodePlaysWithItsAuthInfoAndGoesIntoThePlayHistory() throws Exception {
		final MediaPlayerActivity activity = open(1, "vod-100101", 1001, 100101, "Harbour Lights", 0, 0);
		// Reads the URL the engine was given, from the private field url of the engine's private
		// host, by reflection.
		String url = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.player, "host"), "url");
		String prefix = media("vod-100101") + "?AuthInfo=";
		assertTrue(url, url.startsWith(prefix));
		// The server decodes the parameter once and must find the generator's Base64 text.
		String auth = URLDecoder.decode(url.substring(prefix.length()), "UTF-8");
		// Base64 text uses only those characters, with padding, in a length that is a multiple of
		// 4.
		assertTrue(auth, auth.matches("[A-Za-z0-9+/]+=*") && auth.length() % 4 == 0);

		assertEquals(VOD_MS, activity.duration);
		assertEquals("0:10", text(activity, R.id.total_time));
		assertTrue(activity.player.isPlayWhenReady());
		// The history is written asynchronously, so this polls until its newest entry, at index 0,
		// has this episode's id, instance id and name.
		Settle.until(() -> {
			List history = IptvHttpService.getUserBehaviors(activity, 1);
			SoftwareInfo last = history == null ? null : (SoftwareInfo) history.get(0);
			return last != null && last.id == 1001 && last.instanceId == 100101 && "Harbour Lights".equals(last.name);
		});
	}

	@Test
	public void aReplaySeeksWhereALiveChannelFollowsTheClock() throws Exception {
		MediaPlayerActivity replay = openReplay();
		assertEquals(View.VISIBLE, replay.findViewById(R.id.back_fifteen).getVisibility());
		Settle.run(4000);
		assertTrue(replay.player.getCurrentPosition() >= 4000);
		click(replay, R.id.back_fifteen);
		// After 4 s played, 15 s back would go below zero, so the position stops at 0.
		assertEquals(0, replay.player.getCurrentPosition());
		// The first tap brings the controls back, the second lands on the seek bar.
		tap(replay, R.id.surfaceView, 0.5f);
		tap(replay, R.id.play_progress, 0.5f);
		SeekBar bar = (SeekBar) replay.findViewById(R.id.play_progress);
		// Progress is in thousandths of the length: position equals progress times 10000 over
		// 1000. A tap at mid-width gives about 500, and the range 400 to 600 allows for the bar's
		// padding.
		assertEquals(bar.getProgress() * VOD_MS / 1000, replay.player.getCurrentPosition());
		assertTrue(bar.getProgress() > 400 && bar.getProgress() < 600);
		controller.pause().stop().destroy();

		int now = (int) (System.currentTimeMillis() / 1000);
		MediaPlayerActivity live = open(2, "live-1", 1, 0, "City News", now - 600, now + 600);
		assertEquals(View.INVISIBLE, live.findViewById(R.id.back_fifteen).getVisibility());
		assertEquals(View.INVISIBLE, live.findViewById(R.id.go_fifteen).getVisibility());
		assertFalse(live.findViewById(R.id.play_progress).isEnabled());
		// A live channel has length -1 and a disabled bar, and shows its programme length: end
		// minus start is 1200 s, or "20:00".
		assertEquals(-1, live.duration);
		assertEquals("20:00", text(live, R.id.total_time));
		Settle.run(1000);
		int elapsed = (int) (System.currentTimeMillis() / 1000) - now + 600;
		// Progress follows the clock: elapsed seconds since the programme began over its 1200 s,
		// in thousandths, within 5. For example 601 s in gives 500.
		assertEquals(elapsed * 1000 / 1200, ((SeekBar) live.findViewById(R.id.play_progress)).getProgress(), 5);
	}

	@Test
	public void aTapShowsTheControlsForThreeSeconds() throws Exception {
		MediaPlayerActivity activity = openReplay();
		View controls = activity.findViewById(R.id.control_layout);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// The controls show on opening and hide after 3 s; a tap restarts the count, so they are
		// still shown at 2.9 s and gone by 3.1 s.
		Settle.run(3000);
		assertEquals(View.GONE, controls.getVisibility());
		tap(activity, R.id.surfaceView, 0.5f);
		assertEquals(View.VISIBLE, controls.getVisibility());
		Settle.run(2900);
		assertEquals(View.VISIBLE, controls.getVisibility());
		Settle.run(200);
		assertEquals(View.GONE, controls.getVisibility());
	}

	@Test
	public void leavingOrTheEndReleasesThePlayerAndComingBackPreparesItAgain() throws Exception {
		final MediaPlayerActivity activity = openReplay();
		// Stopping releases the player; restart and resume build a new one, which prepares to the
		// full length and plays.
		controller.pause().stop();
		Settle.until(() -> activity.player == null);
		controller.restart().resume();
		Settle.until(() -> activity.player != null && activity.player.getDuration() == VOD_MS);
		assertTrue(activity.player.isPlayWhenReady());
		Settle.run(1000);
		assertTrue(activity.player.getCurrentPosition() >= 1000);
		// 15 s on from there is past the end of the 10 s stream.
		click(activity, R.id.go_fifteen);
		// Running past the end releases the player as well.
		Settle.until(() -> activity.player == null);
		// Ended, the player has gone: the skips do nothing.
		click(activity, R.id.back_fifteen);
		click(activity, R.id.go_fifteen);
	}

	@Test
	public void anErrorAfterPrepareRestartsWhereItWasAndOneBeforeOnlyTellsTheUser() throws Exception {
		final MediaPlayerActivity activity = openReplay();
		Settle.run(3000);
		// The progress tick, once a second, keeps the position to restart from.
		long position = activity.player.getCurrentPosition() - 1000;
		assertTrue(position >= 2000);
		final ExoPlayerEngine failed = activity.player;
		// The engine's error callback is called directly, as the library would call it.
		failed.onPlayerError(new ExoPlaybackException());
		// Waits for a new engine, distinct from the failed one, that has prepared to the full
		// length.
		Settle.until(() -> activity.player != failed && activity.player.getDuration() == VOD_MS);
		assertTrue(activity.player.getCurrentPosition() >= position);
		controller.pause().stop().destroy();

		// A path the portal does not serve, so the error comes before prepare.
		MediaPlayerActivity missing = start(launch(1, "http://" + portal.address() + "/media/none.mp4", 1001, 100101, "Harbour Lights", 0, 0));
		Settle.run(300);
		ExoPlayerEngine player = missing.player;
		assertNotNull(player);
		Settle.run(2000);
		// An error before prepare shows the play-back-failed toast, leaves prepared false and
		// keeps the same engine instead of restarting.
		assertEquals(app.getString(R.string.play_back_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(missing.prepared);
		assertSame(player, missing.player);
	}

	@Test
	public void aCallPausesThePlayerUntilTheScreenComesBack() throws Exception {
		MediaPlayerActivity activity = openReplay();
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call turns playWhenReady off, and the position stays put for the next 2 s.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertFalse(activity.player.isPlayWhenReady());
		long position = activity.player.getCurrentPosition();
		Settle.run(2000);
		assertEquals(position, activity.player.getCurrentPosition());
		// Pausing and resuming the screen turns playback back on.
		controller.pause().resume();
		assertTrue(activity.player.isPlayWhenReady());
		// A call while the screen is away, with the player released, leaves it to start again.
		controller.pause().stop();
		Settle.until(() -> activity.player == null);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		controller.restart().resume();
		// The call that came while the player was released does not keep the new player from
		// playing.
		Settle.until(() -> activity.player != null && activity.player.isPlayWhenReady());
	}

	@Test
	public void theScreenTurnsWhileItPlays() throws Exception {
		MediaPlayerActivity activity = openReplay();
		// The player has reported no video size, as for an audio-only stream.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertTrue(activity.player.isPlayWhenReady());
	}

	@Test
	public void theServiceAudioPausesWhileTheVideoPlaysAndGoesOnAfterwards() throws Exception {
		ServiceController<MediaPlaybackService> playback = Robolectric.buildService(MediaPlaybackService.class).create();
		final MediaPlaybackService service = playback.get();
		// The service plays a live audio stream on its own, outside any activity.
		service.playItem(new MusicItem(1, 0, media("live-1-audio"), "City News", 0, "", 2, ""));
		try {
			Settle.until(() -> service.isPlaying());
			openReplay();
			// Opening the video pauses the service's audio.
			assertFalse(service.isPlaying());
			controller.pause().stop().destroy();
			// Once the video screen is gone, an explicit play call has the service playing again
			// within half a second.
			service.play();
			Settle.run(500);
			assertTrue(service.isPlaying());
		} finally {
			// The service is destroyed in finally so it does not outlive the test.
			playback.destroy();
		}
	}

	@Test
	public void shareOffersTheTitleAndBackHandsTypeAndPositionBackToResumeFrom() throws Exception {
		MediaPlayerActivity activity = openReplay();
		click(activity, R.id.share);
		// Share starts a chooser titled with the share string, wrapping a send intent whose text
		// is share_content filled in with the title.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getText(R.string.share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.share_content, "Morning News"), send.getStringExtra(Intent.EXTRA_TEXT));

		Settle.run(3000);
		// Back finishes with RESULT_OK and hands back the launch type, 4, as "_type" and the
		// position as "_pos". After 3 s of playing, the position is at least 2000 ms.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(4, shadow.getResultIntent().getIntExtra("_type", 0));
		long position = shadow.getResultIntent().getLongExtra("_pos", 0);
		assertTrue(position >= 2000);
		controller.pause().stop().destroy();

		// The returned position, put on a new launch intent as "_pos", makes the player start
		// there or later.
		Intent again = replay().putExtra("_pos", position);
		MediaPlayerActivity resumed = ready(start(again));
		assertTrue(resumed.player.getCurrentPosition() >= position);
	}
}
