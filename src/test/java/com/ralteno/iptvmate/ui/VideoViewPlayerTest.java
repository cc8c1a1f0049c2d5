/*
 * Tests VideoViewPlayer, which is started with a "url" extra. With MediaPlaybackService already
 * playing an audio stream, starting the player must stop that playback, load the url into its
 * VideoView with a media controller, and show a spinner. The test then calls the view's registered
 * listeners itself: prepared hides the spinner and starts playback, completion finishes the
 * screen, and error hides the spinner. A null url finishes the screen at once with the url_error
 * toast.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.service.MusicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private VideoViewPlayer start(String url) {
		// setup() runs the activity through create, start and resume, so its view and listeners
		// exist on return.
		return Robolectric.buildActivity(VideoViewPlayer.class, new Intent(app, VideoViewPlayer.class).putExtra("url", url)).setup().get();
	}

	@Test
	public void playsTheUrlInItsVideoViewAfterStoppingTheServiceAudioAndClosesAtTheEnd() throws Exception {
		Wifi.connect(app);
		String url = "http://" + PortalServer.shared().address() + "/media/vod-100101.m3u8";
		ServiceController<MediaPlaybackService> playback = Robolectric.buildService(MediaPlaybackService.class).create();
		final MediaPlaybackService service = playback.get();
		// The service plays the "-audio" variant of the same stream, so the stop seen later is
		// caused by opening the video.
		service.playItem(new MusicItem(1, 0, url.replace(".m3u8", "-audio.m3u8"), "Harbour Lights", 0, "", 1, ""));
		try {
			// Waiting until the service really plays makes the later isPlaying false a real stop,
			// not audio that never started.
			Settle.until(() -> service.isPlaying());
			VideoViewPlayer activity = start(url);
			Settle.run(100);
			assertFalse(service.isPlaying());
			VideoView video = (VideoView) activity.findViewById(R.id.surface_view);
			ShadowVideoView device = shadowOf(video);
			assertEquals(url, device.getVideoURIString());
			// Reads VideoView's private mMediaController by reflection to check that a controller
			// was attached.
			assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
			View spinner = activity.findViewById(android.R.id.progress);
			assertEquals(View.VISIBLE, spinner.getVisibility());

			// The VideoView's player is ready: the screen hides the spinner and starts it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(url);
			player.prepare();
			// The shadow VideoView does not prepare anything itself, so the screen's own listener
			// is called with a player prepared here.
			device.getOnPreparedListener().onPrepared(player);
			assertEquals(View.GONE, spinner.getVisibility());
			assertTrue(player.isPlaying());
			device.getOnCompletionListener().onCompletion(player);
			assertTrue(activity.isFinishing());
		} finally {
			// The service is destroyed even when an assertion fails, so it cannot carry over into
			// later tests.
			playback.destroy();
		}

		VideoViewPlayer failing = start(url);
		// MEDIA_ERROR_UNKNOWN is delivered straight to the listener the screen registered on its
		// VideoView.
		shadowOf((VideoView) failing.findViewById(R.id.surface_view)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(View.GONE, failing.findViewById(android.R.id.progress).getVisibility());

		assertTrue(start(null).isFinishing());
		assertEquals(app.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
	}
}
