/*
 * Runs MediaPlaybackService through its binder interface against streams from the shared portal
 * server. setUp creates a fresh service for each test and wraps its binder with
 * IMediaPlaybackServiceStub.asInterface, and tearDown destroys it. play() opens an item and waits
 * until isPlaying is true. The tests cover the toggle broadcast, the video-screen broadcast,
 * call-state changes, the stop extra, the single completion broadcast at a stream's end, and the
 * toasts shown while a failing stream is retried.
 */
package com.ralteno.iptvmate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
	private Application app;
	private ServiceController<MediaPlaybackService> controller;
	private IMediaPlaybackService service;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		controller = Robolectric.buildService(MediaPlaybackService.class).create();
		// onBind is given a null intent and still returns the binder that asInterface turns into
		// the interface the tests call.
		service = IMediaPlaybackServiceStub.asInterface(controller.get().onBind(null));
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/** Opens a channel's stream as the player screen does and waits until it plays. */
	private void play(String stream) throws Exception {
		String url = "http://" + PortalServer.shared().address() + "/media/" + stream;
		service.open(new MusicItem(1, 0, url, "City News", 0, null, 2, null));
		Settle.until(() -> service.isPlaying());
	}

	@Test
	public void commandsToggleAndAVideoScreenPauses() throws Exception {
		play("live-1-audio.m3u8");
		Intent toggle = new Intent("com.google.android.music.musicservicecommand").putExtra("command", "togglepause");
		app.sendBroadcast(toggle);
		// Each broadcast is given 100 ms of Settle.run before its effect is checked.
		Settle.run(100);
		assertFalse(service.isPlaying());
		app.sendBroadcast(toggle);
		Settle.run(100);
		assertTrue(service.isPlaying());
		// A video screen that ends says so (_playing false), which leaves the listening alone.
		app.sendBroadcast(new Intent("com.branotia.beginplaylocalvideo").putExtra("_playing", false));
		Settle.run(100);
		assertTrue(service.isPlaying());
		app.sendBroadcast(new Intent("com.branotia.beginplaylocalvideo").putExtra("_playing", true));
		Settle.run(100);
		assertFalse(service.isPlaying());
	}

	@Test
	public void aCallPausesAndItsEndPlaysAgain() throws Exception {
		play("live-1-audio.m3u8");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The asserts follow setCallState with no wait, so the service reacts to call-state
		// changes synchronously.
		assertFalse(service.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(service.isPlaying());
		// Paused by the user, a call's end does not play.
		service.pause();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// An offhook call after a user pause ends with the service still paused.
		assertFalse(service.isPlaying());
	}

	@Test
	public void theStopExtraEndsTheService() {
		// The first command carries no stop extra and must leave the service running; startId 2
		// then carries stop=true.
		controller.withIntent(new Intent(app, MediaPlaybackService.class)).startCommand(0, 1);
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		controller.withIntent(new Intent(app, MediaPlaybackService.class).putExtra("stop", true)).startCommand(0, 2);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void aFinishedStreamEndsOnceAndAnItemWithoutUrlIsNoOther() throws Exception {
		play("vod-film-1.m3u8");
		// Runs one second past the stream's length, so its end has been reached before counting.
		Settle.run(1000 * PortalServer.SEGMENT_SECONDS * PortalServer.VOD_SEGMENTS + 1000);
		// Exactly one playbackcomplete broadcast, so the end is announced once.
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.google.android.music.playbackcomplete".equals(i.getAction())).count());
		MusicItem empty = new MusicItem();
		assertFalse(empty.equals(new MusicItem(1, 0, "http://host/a.m3u8", "A", 0, null, 2, null)));
		// An item built with no arguments hashes to 0 and equals no item that has a url.
		assertEquals(0, empty.hashCode());
	}

	@Test
	public void aFailingStreamIsRetriedFiveTimesWithItsToast() throws Exception {
		service.open(new MusicItem(1, 0, "http://" + PortalServer.shared().address() + "/media/gone.mp4", "Gone", 0, null, 2, null));
		// Six toasts: the first failure plus five retries.
		Settle.until(() -> ShadowToast.shownToastCount() == 6);
		// One more second with the count unchanged shows that the retries stop at five.
		Settle.run(1000);
		assertEquals(6, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.play_back_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(service.isPlaying());
	}
}
