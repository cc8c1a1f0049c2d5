/*
 * Tests the proxy player, which plays a replay through a local caching proxy on the loopback
 * address and a live channel straight from the portal. Robolectric's ShadowMediaPlayer is given a
 * media-info provider that fetches the HLS playlist and every segment from the URL the player was
 * handed. It records the bytes by path in decoded and reports the summed EXTINF durations. Segment
 * bytes, duration and cache progress thus all pass through the proxy when one is used. The tests
 * check the source URL, byte-exact segments, the shown length, the cached share on the seek bar,
 * playing on through rotation, the proxy's port being freed on stop, the call listener being
 * dropped, and a retry after the proxy fails to start.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityProxyTest {
	private PortalServer portal;
	private Application app;
	/**
	 * Kept so a test can drive the lifecycle of the activity its last start() built.
	 */
	private ActivityController<MediaPlayerActivityProxy> controller;
	/** What the decoder read, by path. */
	private final Map<String, byte[]> decoded = new LinkedHashMap<String, byte[]>();

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// Robolectric's media player is the device; it learns a stream's length as a phone's decoder
		// does, by reading the playlist and its segments from the URL it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				return new ShadowMediaPlayer.MediaInfo(decode((String) ReflectionHelpers.getField(source, "dataSource")), 0);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		});
	}

	/**
	 * Reads the whole body in 4 KB chunks until read returns no more bytes.
	 */
	private static byte[] get(URL url) throws IOException {
		InputStream in = url.openStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toByteArray();
	}

	/** Reads the playlist at url and each of its segments; returns its length in ms. */
	private int decode(String url) throws IOException {
		URL playlist = new URL(url);
		double seconds = 0;
		for (String line : new String(get(playlist), "UTF-8").split("\n")) {
			if (line.startsWith("#EXTINF:")) {
				seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
			} else if (!line.startsWith("#")) {
				// Relative segment URIs resolve against the playlist's URL, so with the proxy as
				// source the segments are fetched through the proxy as well.
				URL segment = new URL(playlist, line);
				decoded.put(segment.getPath(), get(segment));
			}
		}
		return (int) (seconds * 1000);
	}

	private String media(String stream) {
		return "http://" + portal.address() + "/media/" + stream + ".m3u8";
	}

	/** Starts the proxy player with the extras PlayerLauncher gives the players. */
	private MediaPlayerActivityProxy start(int type, String url, String name, int start, int end) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerLauncher.openMediaPlayer(caller, type, url, 1, 0, name, start, end);
		Intent intent = shadowOf(app).getNextStartedActivity().setClass(app, MediaPlayerActivityProxy.class);
		controller = Robolectric.buildActivity(MediaPlayerActivityProxy.class, intent).setup();
		return controller.get();
	}

	private static MediaPlayerActivityProxy ready(final MediaPlayerActivityProxy activity) throws Exception {
		Settle.until(() -> activity.prepared);
		return activity;
	}

	@Test
	public void aReplayPlaysThroughTheLocalProxyUntilTheScreenIsLeft() throws Exception {
		// Type 4 with no start or end time is a replay.
		final MediaPlayerActivityProxy activity = ready(start(4, media("vod-replay-10312"), "Morning News", 0, 0));
		String played = shadowOf(activity.mediaPlayer).getSourceUri().toString();
		// The player's source is the proxy URL on the loopback address, and it keeps the stream's
		// path.
		assertEquals(activity.cache.getProxyUrl(), played);
		assertTrue(played, played.startsWith("http://127.0.0.1:") && played.endsWith("/media/vod-replay-10312.m3u8"));
		// Every segment was read once through the proxy and arrived byte-identical to what the
		// portal generates for its path.
		assertEquals(PortalServer.VOD_SEGMENTS, decoded.size());
		for (Map.Entry<String, byte[]> segment : decoded.entrySet()) {
			assertArrayEquals(PortalServer.content(segment.getKey(), PortalServer.SEGMENT_SIZE), segment.getValue());
		}
		// The length the provider summed reaches durationMs and shows as "0:10".
		assertEquals(PortalServer.VOD_SEGMENTS * PortalServer.SEGMENT_SECONDS * 1000L, activity.durationMs);
		assertEquals("0:10", ((TextView) activity.findViewById(R.id.total_time)).getText().toString());
		assertTrue(activity.mediaPlayer.isPlaying());
		// Every segment but the last counts as cached once a later one has come: 8 of 10 s.
		final SeekBar bar = (SeekBar) activity.findViewById(R.id.play_progress);
		// The bar runs to 1000, so 8 s of 10 s reads 800.
		Settle.until(() -> bar.getSecondaryProgress() == 800);
		// The screen turns while the player has reported no video size.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertTrue(activity.mediaPlayer.isPlaying());

		// The port is taken before stopping because the cache is cleared on stop.
		int port = new URL(played).getPort();
		controller.pause().stop();
		Settle.until(() -> activity.mediaPlayer == null);
		assertNull(activity.cache);
		// Binding a server socket to the same loopback port throws if the proxy still holds it, so
		// this shows the proxy closed its listener.
		new ServerSocket(port, 1, InetAddress.getLoopbackAddress()).close();
	}

	@Test
	public void aLiveChannelPlaysDirectlyAndAFailedProxyStartIsRetried() throws Exception {
		// Now in seconds; the programme spans ten minutes on each side, so it is on air.
		int now = (int) (System.currentTimeMillis() / 1000);
		MediaPlayerActivityProxy live = ready(start(2, media("live-1"), "City News", now - 600, now + 600));
		// A live URL is handed to the player unchanged and no cache is made.
		assertEquals(media("live-1"), shadowOf(live.mediaPlayer).getSourceUri().toString());
		assertNull(live.cache);
		controller.pause().stop().destroy();
		// Closed, the screen no longer listens for calls.
		TelephonyManager phone = (TelephonyManager) live.getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE means the phone-state listener was unregistered on destroy.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());

		// With every port the proxy may take in use, its start fails.
		List<ServerSocket> taken = new ArrayList<ServerSocket>();
		MediaPlayerActivityProxy replay;
		try {
			for (int port = 8000; port < 11000; port++) {
				try {
					taken.add(new ServerSocket(port));
				} catch (IOException inUse) {
					// held by someone else, which does as well
				}
			}
			replay = start(4, media("vod-replay-10312"), "Morning News", 0, 0);
			// Half a second is enough for the first start to fail; no player exists.
			Settle.run(500);
			assertNull(replay.mediaPlayer);
		} finally {
			// The ports are freed in finally even if an assertion fails.
			for (ServerSocket socket : taken) {
				socket.close();
			}
		}
		// Nine more seconds with the ports free still bring no player, so the retry comes later
		// than that; ready then waits for the attempt that prepares.
		Settle.run(9000);
		assertNull(replay.mediaPlayer);
		ready(replay);
		// The retried start plays through the loopback proxy again.
		assertTrue(shadowOf(replay.mediaPlayer).getSourceUri().toString().startsWith("http://127.0.0.1:"));
	}
}
