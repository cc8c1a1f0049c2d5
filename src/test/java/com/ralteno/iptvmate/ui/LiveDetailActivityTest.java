/*
 * Opens a channel's programme detail with the extras the live list gives. The channel is the
 * second one that IptvHttpService.getChannelsByClass returns for class 1. The single test checks
 * the text fields, then the intents the listen and video buttons start. It then subscribes the
 * channel, reopens the page to see it marked as a favourite, and finally uses the back button. At
 * the end the channel is removed from the favourites, so the portal is left without it.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.fragment.ProgramTimeRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {
	private Application app;
	private ProgramItem channel;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// Index 1 picks the second channel. Its primary programme and its sound and video URLs
		// supply every extra that open passes.
		channel = (ProgramItem) IptvHttpService.getChannelsByClass(app, 1).get(1);
	}

	/** The detail of the channel's current programme, started with the extras the live list gives. */
	private LiveDetailActivity open() throws Exception {
		Intent intent = new Intent(app, LiveDetailActivity.class).putExtra("schedule_id", channel.primary.id)
				.putExtra("channel_id", channel.id).putExtra("program_name", channel.primary.name)
				.putExtra("channel_name", channel.name).putExtra("sound_url", channel.soundUrl).putExtra("video_url", channel.videoUrl);
		final LiveDetailActivity activity = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
		// The programme's thumbnail is a snapshot of the channel's video stream.
		Settle.until(() -> activity.program != null && activity.programBitmap != null
				&& ((BitmapDrawable) activity.programImage.getDrawable()).getBitmap() == activity.programBitmap);
		return activity;
	}

	private static String text(LiveDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theProgrammeIsShownListenedWatchedAndItsChannelSubscribed() throws Exception {
		LiveDetailActivity activity = open();
		assertEquals(channel.primary.name, text(activity, R.id.title));
		assertEquals(app.getString(R.string.play_channel, "News 24"), text(activity, R.id.play_channel));
		assertEquals(activity.program.playTime, text(activity, R.id.play_time));
		assertTrue(text(activity, R.id.desc_view).length() > 0);

		activity.findViewById(R.id.btn_listen).performClick();
		Intent listen = shadowOf(app).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), listen.getComponent().getClassName());
		assertEquals(channel.soundUrl, listen.getStringExtra("sound_url"));
		assertEquals(channel.videoUrl, listen.getStringExtra("video_url"));
		// Listening starts LivePlayActivity with _type 2 and carries both the sound and the video
		// URL.
		assertEquals(2, listen.getIntExtra("_type", 0));

		activity.findViewById(R.id.btn_video).performClick();
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(2, video.getIntExtra("type", 0));
		assertEquals(channel.videoUrl, video.getStringExtra("url"));
		// parseRange turns the programme's playTime and playDate into a start in seconds. The
		// video intent must carry that start and an end exactly 3600 seconds, one hour, after it.
		ProgramTimeRange range = ProgramTimeRange.parseRange(activity.program.playTime, activity.program.playDate);
		assertEquals(3600, video.getIntExtra("end", 0) - video.getIntExtra("start", 0));
		assertEquals(range.startTime, video.getIntExtra("start", 0));

		activity.findViewById(R.id.btn_sub).performClick();
		// Subscribing goes through the portal, so the test waits for the success toast instead of
		// checking for it at once.
		Settle.until(() -> app.getString(R.string.sub_channel_success).equals(ShadowToast.getTextOfLatestToast()));
		// Shown again, the channel is known to be a favourite.
		activity = open();
		assertTrue(activity.favorited);
		activity.findViewById(R.id.btn_sub).performClick();
		assertEquals(app.getString(R.string.has_favorited), ShadowToast.getTextOfLatestToast());
		// The toast shadow is reset so that the love button's has_favorited check cannot pass on
		// the subscribe button's earlier toast.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_love).performClick();
		assertEquals(app.getString(R.string.has_favorited), ShadowToast.getTextOfLatestToast());
		// The favourite is removed through the service, so the portal no longer lists this channel
		// for later tests.
		IptvHttpService.removeFavChannels(app, String.valueOf(channel.id));

		activity.findViewById(R.id.left_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
