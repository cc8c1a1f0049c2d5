/*
 * Robolectric tests of the reminders page, the first tab of the "me" screen, and its add dialog.
 * setUp gives each test a new user, and subscribeWeather drives the dialog through its channel and
 * programme spinners. The tests check adding through the dialog, deleting a chosen row, and
 * opening the dialog straight from the show_sub extra. They also check that leaving the screen
 * while an add or a delete runs, or before the first pages' loads return, does not throw.
 */
package com.ralteno.iptvmate.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.MeActivity;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Reminders, the first page of the "me" screen. */
@RunWith(RobolectricTestRunner.class)
public class SubFragmentTest {
	/**
	 * Set before each test, so every test starts with a user the portal keeps nothing for.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = MePages.newUser();
	}

	/** Opens the add dialog and presses OK on News 24, whose programmes then fill the second spinner: its weather report. */
	private static AlertDialog subscribeWeather(SubFragment page) throws Exception {
		page.getView().findViewById(R.id.btn_add_sub).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		final Spinner channels = (Spinner) dialog.findViewById(R.id.channel_spinner);
		final Spinner programmes = (Spinner) dialog.findViewById(R.id.program_spinner);
		// The channel spinner fills asynchronously; six entries mean the channel list has arrived.
		Settle.until(() -> channels.getCount() == 6);
		channels.setSelection(1);
		// Choosing a channel loads its programmes, so the programme selection waits until both
		// entries are there.
		Settle.until(() -> programmes.getCount() == 2);
		programmes.setSelection(1);
		// Lets the selection take effect before OK reads the spinners.
		Settle.run(200);
		dialog.findViewById(R.id.ok).performClick();
		return dialog;
	}

	@Test
	public void aProgrammeIsSubscribedThroughTheDialogAndTheChosenOneDeleted() throws Exception {
		// City News' morning news is already subscribed.
		assertTrue(IptvHttpService.addSubscribe(context, 1, 101));
		SubFragment page = (SubFragment) MePages.tab(MePages.open(context), 0);
		final ListView list = (ListView) page.getView().findViewById(R.id.listview);
		// The one row is the subscription made before the page opened.
		Settle.until(() -> list.getChildCount() == 1);

		AlertDialog dialog = subscribeWeather(page);
		Settle.until(() -> list.getChildCount() == 2);
		// OK closes the dialog as well as adding the row.
		assertFalse(dialog.isShowing());
		assertEquals(context.getString(R.string.sub_result, 2), MePages.text(page, R.id.result_text));
		View row = list.getChildAt(1);
		assertEquals("Weather", MePages.text(row, R.id.program_title));
		assertEquals("News 24", MePages.text(row, R.id.program_channel));
		// The first time it is on.
		assertTrue(MePages.text(row, R.id.program_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		page.getView().findViewById(R.id.btn_edit).performClick();
		// In edit mode this tap chooses row 0, the morning news, so the delete leaves Weather.
		MePages.tapRow(list, 0);
		page.getView().findViewById(R.id.btn_delete).performClick();
		Settle.until(() -> list.getCount() == 1);
		Settle.run(200);
		assertEquals(context.getString(R.string.sub_result, 1), MePages.text(page, R.id.result_text));
		assertEquals("Weather", MePages.text(list.getChildAt(0), R.id.program_title));
		// The row that moved up to position 0 is not drawn as chosen, so the deleted row's chosen
		// state does not pass to it.
		assertFalse(list.getChildAt(0).isActivated());
		assertEquals(1, IptvHttpService.getSubscribes(context).size());
	}

	@Test
	public void theShowSubExtraOpensTheDialogAtOnce() throws Exception {
		// With show_sub set, MeActivity opens the add dialog during setup, without a tap.
		MeActivity me = Robolectric.buildActivity(MeActivity.class,
				new Intent(context, MeActivity.class).putExtra("show_sub", true)).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final Spinner channels = (Spinner) dialog.findViewById(R.id.channel_spinner);
		Settle.until(() -> channels.getCount() == 6);
		// Cancel closes the dialog without subscribing anything.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// Nothing subscribed: the empty list's text, and no edit button.
		SubFragment page = (SubFragment) MePages.tab(me, 0);
		assertEquals(context.getString(R.string.sub_result, 0), MePages.text(page, R.id.result_text));
		assertEquals(View.GONE, page.getView().findViewById(R.id.btn_edit).getVisibility());
		// No subscriptions gives null rather than an empty list.
		assertNull(IptvHttpService.getSubscribes(context));
	}

	@Test
	public void leavingWhileTheSubscriptionIsSentIsNoCrash() throws Exception {
		ActivityController<MeActivity> me = MePages.start(context);
		SubFragment page = (SubFragment) MePages.tab(me.get(), 0);
		// OK is pressed, then the activity is destroyed before the add task returns.
		subscribeWeather(page);
		me.pause().stop().destroy();
		MePages.finishTasks();
		// The add still reaches the portal: one subscription afterwards.
		assertEquals(1, IptvHttpService.getSubscribes(context).size());
	}

	@Test
	public void leavingWhileTheDeleteRunsIsNoCrash() throws Exception {
		assertTrue(IptvHttpService.addSubscribe(context, 1, 101));
		ActivityController<MeActivity> me = MePages.start(context);
		final SubFragment page = (SubFragment) MePages.tab(me.get(), 0);
		Settle.until(() -> page.subItems.size() == 1);
		MePages.deleteAllAndLeave(me, page);
		assertNull(IptvHttpService.getSubscribes(context));
	}

	@Test
	public void leavingBeforeTheFirstPagesComeBackIsNoCrash() throws Exception {
		ActivityController<MeActivity> me = MePages.start(context);
		// Moves the pager to the notices page, so the first pages can be let go once the scroll
		// ends.
		MePages.tab(me.get(), 3);
		// A phone's frames finish the pager's smooth scroll (Robolectric draws none): the first two pages are let go.
		Settle.run(1000);
		((ViewPager) me.get().findViewById(R.id.viewpager)).computeScroll();
		((ViewPager) me.get().findViewById(R.id.viewpager)).computeScroll();
		Settle.run(200);
		HorizontalListView strip = (HorizontalListView) me.get().findViewById(R.id.me_list);
		// Tapping tab 0 brings the pager back, so the reminders and favourite-channel pages are
		// made again and each starts its load.
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		// Back at once: the reminders and the favourite channels, made again, come after the screen is gone.
		me.pause().stop().destroy();
		// Passes only if delivering those loads after destroy throws nothing.
		MePages.finishTasks();
	}
}
