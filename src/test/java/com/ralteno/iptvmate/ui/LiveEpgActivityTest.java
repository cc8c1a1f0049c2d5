package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.ralteno.iptvmate.ui.fragment.MyChannelFragment;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// Each day's programmes, one an hour; today's by their state against the clock.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int day = hour > 0 ? 3 : 2, past = hour > 0 ? hour - 1 : 23;
		((AdapterView) activity.findViewById(R.id.cate_list)).performItemClick(null, day, day);
		View page = ((Fragment) activity.fragments.get(day)).getView();
		// The page's refresh thread stamps the states.
		Settle.until(() -> app.getString(R.string.re_listen).equals(text(row(page, past), R.id.item_relisten)));
		assertEquals(24, ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount());
		assertTrue(text(row(page, 0), R.id.item_name).startsWith("00:00-01:00  "));

		// Relisten plays the programme's replay sound on the player screen; continue, the channel live.
		row(page, past).findViewById(R.id.item_relisten).performClick();
		Intent relisten = shadowOf(app).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), relisten.getComponent().getClassName());
		assertTrue(relisten.getStringExtra("sound_url").contains("/media/vod-replay-"));
		assertEquals(3, relisten.getLongExtra("channel_id", 0));
		if (hour > 0) {
			View live = row(page, hour);
			assertEquals(app.getString(R.string.continue_to_play), text(live, R.id.item_relisten));
			live.findViewById(R.id.item_relisten).performClick();
			assertEquals(guide.getStringExtra("sound_url"), shadowOf(app).getNextStartedActivity().getStringExtra("sound_url"));
		}
	}
}
