/*
 * Robolectric tests of the notices page of the "me" screen. A new user opens the screen and taps
 * the fourth strip tab, and the page fills its list from the portal's notices. The first test
 * checks the count text and one row's fields, then checks that a tap toggles that row's content
 * between GONE and VISIBLE while the other row stays collapsed. The second test leaves the screen
 * before the results arrive and passes as long as nothing throws.
 */
package com.ralteno.iptvmate.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.ui.MeActivity;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notices, the last page of the "me" screen. */
@RunWith(RobolectricTestRunner.class)
public class MyAnnounceFragmentTest {

	@Test
	public void aNoticeIsOpenedAndClosedByTaps() throws Exception {
		Context context = MePages.newUser();
		MyAnnounceFragment page = (MyAnnounceFragment) MePages.tab(MePages.open(context), 3);
		final ListView list = (ListView) page.getView().findViewById(R.id.listview);
		// The notices load asynchronously; two children means both notices for the new user were
		// delivered and bound.
		Settle.until(() -> list.getChildCount() == 2);
		assertEquals(context.getString(R.string.announce_count, 2), MePages.text(page, R.id.result_text));
		View row = list.getChildAt(1);
		assertEquals("Maintenance", MePages.text(row, R.id.item_title));
		assertEquals("2026-02-10 02:00", MePages.text(row, R.id.item_time));
		assertEquals("The guide is updated every night between 2:00 and 3:00.", MePages.text(row, R.id.item_content));
		// Each row's content starts collapsed and is shown only after the row is tapped.
		assertEquals(View.GONE, row.findViewById(R.id.item_content).getVisibility());

		MePages.tapRow(list, 1);
		Settle.run(200);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_content).getVisibility());
		// Opening row 1 leaves row 0 collapsed, so a tap changes only the tapped row.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_content).getVisibility());
		// A second tap on the same row collapses it again.
		MePages.tapRow(list, 1);
		Settle.run(200);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_content).getVisibility());
	}

	@Test
	public void leavingBeforeTheNoticesComeIsNoCrash() throws Exception {
		ActivityController<MeActivity> me = MePages.start(MePages.newUser());
		HorizontalListView strip = (HorizontalListView) me.get().findViewById(R.id.me_list);
		strip.performItemClick(strip.getChildAt(3), 3, 3);
		// Back at once: the notices, and the favourite programmes beside them, come after the screen is gone.
		me.pause().stop().destroy();
		// No assertion follows: the test fails only if delivering the late results to the
		// destroyed activity throws.
		MePages.finishTasks();
	}
}
