package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.service.DurationFormatter;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.ui.fragment.MyChannelFragment;
import com.ralteno.iptvmate.util2.AppUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveEpgActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		assertTrue(IptvHttpService.addFavChannel(app, 3));
	}

	@After
	public void tearDown() {
		IptvHttpService.removeFavChannels(app, "3");
	}

	/** A row of a list, as the list shows it. */
	private static View row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A day's page, once its refresh thread has stamped the row as past. */
	private View pastPage(LiveEpgActivity activity, int day, int position) throws Exception {
		((AdapterView) activity.findViewById(R.id.cate_list)).performItemClick(null, day, day);
		View page = ((Fragment) activity.fragments.get(day)).getView();
		Settle.until(() -> app.getString(R.string.re_listen).equals(text(row(page, position), R.id.item_relisten)));
		return page;
	}

	@Test
	public void aFavouriteChannelsGuideShowsItsWeekAndPlaysFromIt() throws Exception {
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		Fragment favourites = null;
		for (Fragment fragment : me.getSupportFragmentManager().getFragments()) {
			favourites = fragment instanceof MyChannelFragment ? fragment : favourites;
		}
		final View list = favourites.getView().findViewById(R.id.listview);
		Settle.until(() -> ((ListView) list).getAdapter().getCount() > 0);
		row(favourites.getView(), 0).findViewById(R.id.btn_detail).performClick();
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(LiveEpgActivity.class.getName(), guide.getComponent().getClassName());

		final LiveEpgActivity activity = Robolectric.buildActivity(LiveEpgActivity.class, guide).setup().get();
		Settle.until(() -> activity.fragments.size() == 7);
		assertEquals("Channel One", text(activity.getWindow().getDecorView(), R.id.title));
		assertEquals(7, activity.cateAdapter.getCount());
		// Each day's programmes, one an hour, by their state against the clock: the one an hour ago is past (at 00:xx
		// yesterday's last), on its day's page in the app's own order of days.
		Date before = new Date(System.currentTimeMillis() - 3600000);
		int past = before.getHours();
		View page = pastPage(activity, activity.cateItems.indexOf(AppUtil.formatMonthDay(before)), past);
		assertEquals(24, ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount());
		assertTrue(text(row(page, 0), R.id.item_name).startsWith("00:00-01:00  "));

		// Relisten opens the channel on the player screen; continue, the channel live.
		Date now = new Date();
		row(page, past).findViewById(R.id.item_relisten).performClick();
		assertEquals(LivePlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Continue is offered at the programme on now if the page has it: not at 00:xx, when the page is yesterday's.
		if (past < now.getHours()) {
			View live = row(page, now.getHours());
			assertEquals(app.getString(R.string.continue_to_play), text(live, R.id.item_relisten));
			live.findViewById(R.id.item_relisten).performClick();
			assertEquals(guide.getStringExtra("sound_url"), shadowOf(app).getNextStartedActivity().getStringExtra("sound_url"));
		}

		// Yesterday's 19:00 programme: its page has no programme on now, which the player's refresh would select instead.
		Calendar clock = Calendar.getInstance();
		clock.add(Calendar.DATE, -1);
		String yesterday = AppUtil.formatMonthDay(clock.getTime());
		row(pastPage(activity, activity.cateItems.indexOf(yesterday), 19), 19).findViewById(R.id.item_relisten).performClick();
		Intent relisten = shadowOf(app).getNextStartedActivity();
		assertEquals(3, relisten.getLongExtra("channel_id", 0));
		// The player plays the programme as its own guide's relisten: with seek, its length, its day and row.
		ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
		final LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, relisten).setup().get();
		Settle.until(() -> player.mService != null && player.mDuration > 0);
		assertTrue(player.mService.getCurrentItem().localPath.contains("/media/vod-replay-"));
		assertTrue(player.mSeekBar.isEnabled());
		assertEquals(View.VISIBLE, player.findViewById(R.id.go_fifteen).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.back_fifteen).getVisibility());
		long length = PortalServer.VOD_SEGMENTS * PortalServer.SEGMENT_SECONDS;
		assertEquals(DurationFormatter.formatDuration(app, length), text(player.getWindow().getDecorView(), R.id.total_time));
		assertEquals(player.mCateNames.indexOf(yesterday), player.mCurrentIndex);
		ListView programmes = (ListView) ((Fragment) player.mFragments.get(player.mCurrentIndex)).getView().findViewById(R.id.listview);
		assertEquals(19, programmes.getSelectedItemPosition());
		service.destroy();
	}
}
