/*
 * Robolectric tests of the favourite-programmes page, the third tab of the "me" screen. The first
 * test adds two programmes and checks the list and the VodPlayActivity intent that a row tap
 * starts. It then checks that cancelling an edit clears a row's chosen state, and that deleting
 * the one chosen row leaves the other. The second test deletes every row and leaves the screen
 * while the delete runs.
 */
package com.ralteno.iptvmate.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.MeActivity;
import com.ralteno.iptvmate.ui.VodPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Favourite programmes, the third page of the "me" screen. */
@RunWith(RobolectricTestRunner.class)
public class MyVodFragmentTest {

	@Test
	public void favouriteProgrammesAreListedOpenedAndTheChosenOneDeleted() throws Exception {
		Application context = (Application) MePages.newUser();
		// Harbour Lights, and the second episode of Kitchen Stories.
		assertTrue(IptvHttpService.addFavProg(context, 1001, 100101));
		// addFavProg takes the programme id and a second id; only the first is checked in the
		// player intent below.
		assertTrue(IptvHttpService.addFavProg(context, 1035, 103502));
		MyVodFragment page = (MyVodFragment) MePages.tab(MePages.open(context), 2);
		final ListView list = (ListView) page.getView().findViewById(R.id.listview);
		Settle.until(() -> list.getChildCount() == 2);
		assertEquals(context.getString(R.string.fav_vod_count, 2), MePages.text(page, R.id.result_text));
		assertEquals("Harbour Lights", MePages.text(list.getChildAt(0), R.id.program_title));
		// Outside edit mode, tapping row 1 plays its programme, so vod_id is 1035.
		MePages.tapRow(list, 1);
		Intent play = shadowOf(context).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1035, play.getIntExtra("vod_id", 0));

		// A row chosen, then the edit cancelled: the row is no longer drawn as chosen.
		View edit = page.getView().findViewById(R.id.btn_edit);
		edit.performClick();
		MePages.tapRow(list, 0);
		// In edit mode a chosen row is drawn activated.
		assertTrue(list.getChildAt(0).isActivated());
		page.getView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(list.getChildAt(0).isActivated());
		// Cancel brings back the edit button, so the user can start the edit again.
		assertEquals(View.VISIBLE, edit.getVisibility());

		edit.performClick();
		MePages.tapRow(list, 0);
		// Only row 0 is chosen, so the delete removes Harbour Lights and Kitchen Stories moves up
		// to position 0.
		page.getView().findViewById(R.id.btn_delete).performClick();
		Settle.until(() -> list.getCount() == 1);
		Settle.run(200);
		assertEquals(context.getString(R.string.fav_vod_count, 1), MePages.text(page, R.id.result_text));
		assertEquals("Kitchen Stories", MePages.text(list.getChildAt(0), R.id.program_title));
		// The portal keeps just the one favourite left.
		assertEquals(1, IptvHttpService.getFavProgs(context).size());
	}

	@Test
	public void leavingWhileTheDeleteRunsIsNoCrash() throws Exception {
		Application context = (Application) MePages.newUser();
		assertTrue(IptvHttpService.addFavProg(context, 1001, 100101));
		ActivityController<MeActivity> me = MePages.start(context);
		final MyVodFragment page = (MyVodFragment) MePages.tab(me.get(), 2);
		// The delete needs the loaded item in the page's data before select-all can choose it.
		Settle.until(() -> page.items.size() == 1);
		MePages.deleteAllAndLeave(me, page);
		// As with channels, the service gives null rather than an empty list once nothing is left.
		assertNull(IptvHttpService.getFavProgs(context));
	}
}
