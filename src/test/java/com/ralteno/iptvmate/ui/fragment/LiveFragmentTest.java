/*
 * Hosts LiveFragment in a bare FragmentActivity against the shared PortalServer. It checks three
 * class pages, the sports class's channel rows with their current and next programmes, and the
 * screens a row and its guide button open. The checks read the fragment's pages, categoryAdapter
 * and channels fields directly, then go through the list adapter's views and the shadow
 * application's started activities.
 */
package com.ralteno.iptvmate.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.ui.LiveDetailActivity;
import com.ralteno.iptvmate.ui.LiveEpgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theLiveClassesListTheirChannelsWithTheirProgrammes() throws Exception {
		PortalServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// Nothing in the app creates LiveFragment: a plain activity hosts it.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		final LiveFragment live = new LiveFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
		// Waits for three pages and two channels on the first page, so the classes and the first
		// channels have loaded before any tap.
		Settle.until(() -> live.pages.size() == 3 && ((LiveListFragment) live.pages.get(0)).channels.size() == 2);
		assertEquals(3, live.categoryAdapter.getCount());

		// The sports class: a channel with its current and next programme, and one off the air.
		((AdapterView) live.getView().findViewById(R.id.cate_list)).performItemClick(null, 2, 2);
		final LiveListFragment sports = (LiveListFragment) live.pages.get(2);
		Settle.until(() -> sports.channels.size() == 2);
		ListView list = (ListView) sports.getView().findViewById(R.id.listview);
		// Rows are built straight from the adapter with no view to reuse, so each starts fresh.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sport One", text(row, R.id.channel_name));
		// The pattern accepts either programme as the current one, so the check doesn't depend on
		// when the test runs.
		assertTrue(text(row, R.id.program_now).matches("Football Live|Sports Review"));
		assertTrue(text(row, R.id.program_next).endsWith(app.getString(R.string.minute_later)));
		View offAir = list.getAdapter().getView(1, null, list);
		assertEquals(app.getString(R.string.no_schedule), text(offAir, R.id.program_now));

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries channel id 5 and the same programme name the row shows.
		assertEquals(5, detail.getIntExtra("channel_id", 0));
		assertEquals(text(row, R.id.program_now), detail.getStringExtra("program_name"));
		// A channel without a current programme has no detail to open.
		list.performItemClick(offAir, 1, 1);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// The guide button inside the row opens LiveEpgActivity with the channel's name.
		row.findViewById(R.id.program_epg).performClick();
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(LiveEpgActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("Sport One", guide.getStringExtra("channel_name"));
		// Sport One's row, scrolled away and reused for the channel off the air: no programme next.
		assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.program_next));
	}
}
