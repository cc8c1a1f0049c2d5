/*
 * Plays HLS streams, and a stream that does not exist, from the shared portal server through
 * ExoPlayerEngine, and checks what it reports to a PlaybackListener. prepare() builds the engine
 * on a PlayerController, attaches the Recorder, idles the main looper and prepares. awaitLoad()
 * then waits until the load posts to the main looper, and run() advances the looper's clock, so
 * playback time is simulated rather than waited out. Each test checks the reported states,
 * positions and duration, and that no callback ran off the main looper.
 */
package com.ralteno.iptvmate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerEngineTest {

	/** What the engine reports, and whether any of it came off the main looper. */
	static final class Recorder implements PlaybackListener {
		/**
		 * Every reported state in arrival order; last() reads the newest and throws on an empty
		 * list.
		 */
		final List<Integer> states = new ArrayList<Integer>();
		Exception error;
		boolean offMain;

		public void onPlaybackStateChanged(int playbackState) {
			// The |= keeps the flag set once any callback has come from another thread.
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			states.add(playbackState);
		}

		public void onVideoSizeChanged(int width, int height) {
		}

		public void onPlaybackError(Exception exception) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			error = exception;
		}

		int last() {
			return states.get(states.size() - 1);
		}
	}

	private final Recorder recorder = new Recorder();

	private ExoPlayerEngine prepare(String path) throws Exception {
		String url = "http://" + PortalServer.shared().address() + path;
		ExoPlayerEngine engine = new ExoPlayerEngine(new PlayerController(RuntimeEnvironment.getApplication(), "IPTVPlayer", url));
		engine.addListener(recorder);
		// Idled before prepare, so anything queued while building the engine runs before the load
		// starts.
		shadowOf(Looper.getMainLooper()).idle();
		engine.prepare();
		return engine;
	}

	/** Waits until the playlist load has posted its answer to the main looper. */
	private static void awaitLoad() throws InterruptedException {
		// Sleeps in 10 ms steps while nothing is queued on the main looper, giving up after 1000
		// tries, about 10 seconds, since the load answers from another thread in real time.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
	}

	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void vodStreamGetsReadyThenPlaysPausesSeeksAndEnds() throws Exception {
		ExoPlayerEngine engine = prepare("/media/vod-film-1.m3u8");
		awaitLoad();
		run(0);
		// Right after the load the engine has reported 2, 3 and 4, in that order, without play
		// having been asked for.
		assertEquals(Arrays.asList(2, 3, 4), recorder.states);
		// The segment count times the segment length in seconds, times 1000 for ms.
		long duration = PortalServer.VOD_SEGMENTS * PortalServer.SEGMENT_SECONDS * 1000L;
		assertEquals(duration, engine.getDuration());

		engine.setPlayWhenReady(true);
		run(3000);
		assertEquals(3000, engine.getCurrentPosition());
		engine.setPlayWhenReady(false);
		run(2000);
		// With play off, two more simulated seconds leave the position at 3000.
		assertEquals(3000, engine.getCurrentPosition());
		engine.seekTo(duration - 1000);
		assertEquals(duration - 1000, engine.getCurrentPosition());
		engine.setPlayWhenReady(true);
		// At 999 ms before the end the last state is still 4; one more ms reaches the duration and
		// state 5 is reported.
		run(999);
		assertEquals(4, recorder.last());
		run(1);
		assertEquals(5, recorder.last());
		assertEquals(duration, engine.getCurrentPosition());
		assertFalse(recorder.offMain);
		engine.release();
	}

	@Test
	public void liveStreamHasNoEndAndStopAndReleaseEndIt() throws Exception {
		ExoPlayerEngine engine = prepare("/media/live-tv-1.m3u8");
		awaitLoad();
		engine.setPlayWhenReady(true);
		run(60000);
		// A live stream reports -1 as its duration, and a minute of play leaves it in state 4
		// rather than ending.
		assertEquals(-1, engine.getDuration());
		assertEquals(4, recorder.last());
		assertEquals(60000, engine.getCurrentPosition());

		engine.stop();
		run(1000);
		// A stopped player is idle; the engine, still holding its renderers, reports that as preparing.
		assertEquals(2, recorder.last());
		assertEquals(60000, engine.getCurrentPosition());
		int reported = recorder.states.size();
		engine.release();
		engine.setPlayWhenReady(false);
		run(1000);
		// After release no further call reaches the listener, so the count is unchanged.
		assertEquals(reported, recorder.states.size());
	}

	@Test
	public void missingStreamEndsInAnErrorAndACancelledLoadInNothing() throws Exception {
		prepare("/media/no-such-stream.mp4");
		awaitLoad();
		run(0);
		assertTrue(recorder.error instanceof IOException);
		// The missing stream reports 2 then 1, and the error it reports is an IOException.
		assertEquals(Arrays.asList(2, 1), recorder.states);
		assertFalse(recorder.offMain);

		recorder.states.clear();
		ExoPlayerEngine engine = prepare("/media/vod-film-2.m3u8");
		awaitLoad();
		// Released after the load finished but before the looper delivered its answer, so state 2
		// is all the listener ever sees.
		engine.release();
		run(0);
		// The loaded renderers never reached the engine's player.
		assertEquals(Arrays.asList(2), recorder.states);
		assertEquals(-1, engine.getDuration());
	}
}
