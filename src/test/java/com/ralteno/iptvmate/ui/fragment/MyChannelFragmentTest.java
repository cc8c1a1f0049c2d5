/*
 * Robolectric tests of the favourite-channels page, the second tab of the "me" screen. Each test
 * adds channels to a new user's favourites through IptvHttpService, opens the page and waits until
 * the list shows them. One test checks the programme texts against the week schedule and the
 * intents that a row tap and a detail button start, then deletes every row. The others delete
 * while the screen is left, and check the row that remains after one of two rows is deleted.
 */
package com.ralteno.iptvmate.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.model.EpgItem;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.LiveEpgActivity;
import com.ralteno.iptvmate.ui.LivePlayActivity;
import com.ralteno.iptvmate.ui.MeActivity;
import com.ralteno.iptvmate.util2.AppUtil;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Favourite channels, the second page of the "me" screen. */
@RunWith(RobolectricTestRunner.class)
public class MyChannelFragmentTest {

	@Test
	public void favouriteChannelsAreListedPlayedAndDeleted() throws Exception {
		Application context = (Application) MePages.newUser();
		// addFavChannel returns true on success; channels 1 and 3 become rows 0 and 1, an order
		// the asserts below rely on.
		assertTrue(IptvHttpService.addFavChannel(context, 1));
		assertTrue(IptvHttpService.addFavChannel(context, 3));
		MyChannelFragment page = (MyChannelFragment) MePages.tab(MePages.open(context), 1);
		final ListView list = (ListView) page.getView().findViewById(R.id.listview);
		Settle.until(() -> list.getChildCount() == 2);
		assertEquals(context.getString(R.string.fav_channel_count, 2), MePages.text(page, R.id.result_text));
		// The guide's programme at the start of the one the row shows, so a new hour since the list came does not move it.
		Date start = new Date(System.currentTimeMillis() + page.items.get(0).info.primary.minutes * 60000);
		// The schedule map is keyed by month-day text and its list is indexed by hour. For
		// example, minutes of 30 at 10:45 gives a start of 11:15, so index 11 is read.
		List today = (List) IptvHttpService.getWeekSchedule(context, 1).get(AppUtil.formatMonthDay(start));
		assertEquals(((EpgItem) today.get(start.getHours())).title, MePages.text(list.getChildAt(0), R.id.program_now));
		// The next-programme text is a title, two spaces, a number of minutes and the minute_later
		// string.
		assertTrue(MePages.text(list.getChildAt(0), R.id.program_next).matches(".+  \\d+" + context.getString(R.string.minute_later)));

		// Outside edit mode a row tap plays the channel; getNextStartedActivity pops the intent
		// the shadow recorded.
		MePages.tapRow(list, 0);
		Intent play = shadowOf(context).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
		// The play intent carries the channel id as a long and the guide intent carries it as an
		// int; reading an extra with the other type returns the default 0.
		assertEquals(1, play.getLongExtra("channel_id", 0));
		assertEquals("City News", play.getStringExtra("channel_name"));
		assertTrue(play.getStringExtra("sound_url").endsWith("-audio.m3u8"));
		// The detail button on row 1 opens the guide for channel 3 instead of playing it.
		list.getChildAt(1).findViewById(R.id.btn_detail).performClick();
		Intent guide = shadowOf(context).getNextStartedActivity();
		assertEquals(LiveEpgActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(3, guide.getIntExtra("channel_id", 0));
		assertEquals("Channel One", guide.getStringExtra("channel_name"));

		// Every row chosen and deleted: the list is empty, and nothing is left to edit.
		page.getView().findViewById(R.id.btn_edit).performClick();
		page.getView().findViewById(R.id.btn_select_all).performClick();
		page.getView().findViewById(R.id.btn_delete).performClick();
		// getCount reads the adapter's items, which the delete empties; the number of child views
		// is not checked here.
		Settle.until(() -> list.getCount() == 0);
		assertEquals(context.getString(R.string.fav_channel_count, 0), MePages.text(page, R.id.result_text));
		assertEquals(View.GONE, page.getView().findViewById(R.id.btn_edit).getVisibility());
		// Once no favourites remain, the service returns null, not an empty list.
		assertNull(IptvHttpService.getFavChannels(context));
	}

	@Test
	public void leavingWhileTheDeleteRunsIsNoCrash() throws Exception {
		Application context = (Application) MePages.newUser();
		assertTrue(IptvHttpService.addFavChannel(context, 1));
		ActivityController<MeActivity> me = MePages.start(context);
		final MyChannelFragment page = (MyChannelFragment) MePages.tab(me.get(), 1);
		// Waits on the page's data rather than on the list's children, so select-all has the one
		// item to choose.
		Settle.until(() -> page.items.size() == 1);
		MePages.deleteAllAndLeave(me, page);
		// The delete still reaches the portal after the activity is destroyed.
		assertNull(IptvHttpService.getFavChannels(context));
	}

	@Test
	public void theRowLeftAfterADeleteShowsItsOwnChannel() throws Exception {
		Application context = (Application) MePages.newUser();
		assertTrue(IptvHttpService.addFavChannel(context, 1));
		assertTrue(IptvHttpService.addFavChannel(context, 6));
		MyChannelFragment page = (MyChannelFragment) MePages.tab(MePages.open(context), 1);
		final ListView list = (ListView) page.getView().findViewById(R.id.listview);
		Settle.until(() -> list.getChildCount() == 2);
		page.getView().findViewById(R.id.btn_edit).performClick();
		// In edit mode the tap chooses row 0 (channel 1) instead of playing it, so only that row
		// is deleted.
		MePages.tapRow(list, 0);
		page.getView().findViewById(R.id.btn_delete).performClick();
		Settle.until(() -> list.getCount() == 1);
		// The extra settle lets the remaining row be bound again, so it shows channel 6's data and
		// not the deleted row's.
		Settle.run(200);
		// The channel off the air has no programme now or next.
		assertEquals(context.getString(R.string.no_schedule), MePages.text(list.getChildAt(0), R.id.program_now));
		// A channel with nothing scheduled shows an empty next-programme text.
		assertEquals("", MePages.text(list.getChildAt(0), R.id.program_next));
	}
}
