/*
 * Tests the play-history screen, which is reached from the main menu and backed by the shared
 * PortalServer. The setUp method withdraws the portal's passports before each test, so each test
 * starts with an empty history. One test records 31 behaviours, 30 for the same film and one for a
 * live channel. It then checks that the first page lists 30 rows with the newest first, and that
 * scrolling to the end loads the 31st. The other test checks that an empty history shows the "No
 * data" text instead of rows.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.net.IptvHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {
	private Context context;

	/** A new passport (a call that finds the old one withdrawn drops it), so the history holds only what this test records. */
	@Before
	public void setUp() throws Exception {
		PortalServer.shared().expirePassports();
		context = RuntimeEnvironment.getApplication();
		IptvHttpService.getNotices(context);
	}

	/**
	 * Reads the text of the TextView with the given id inside a list row; a non-TextView id fails
	 * with a ClassCastException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theRecordedBehavioursShowPageByPage() throws Exception {
		// The first search hit supplies the parentId, id and name that every uploaded record below
		// reuses.
		VodItem film = (VodItem) IptvHttpService.searchPrograms(context, "night train", 1).get(0);
		// Thirty identical film records fill exactly one 30-row page, so the live record added
		// next pushes the history onto a second page.
		for (int i = 0; i < 30; i++) {
			assertTrue(IptvHttpService.uploadBehavior(context, film.parentId, film.id, film.name, 1, 2));
		}
		// Recorded last, so it is the newest and should land in row 0; its type 2 and action 1 are
		// expected to show as "Live TV" and "Listen", against 1 and 2 for the film.
		assertTrue(IptvHttpService.uploadBehavior(context, 1, 0, "City News", 2, 1));

		PlayHistoryActivity screen = Screens.openFromMenu(R.id.history, PlayHistoryActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.search_list);
		// The loading footer is subtracted, so 30 means exactly one page of records.
		Settle.until(() -> list.getCount() - list.getFooterViewsCount() == 30);
		assertEquals(View.GONE, screen.findViewById(R.id.result).getVisibility());
		View latest = list.getChildAt(0);
		assertEquals("City News", text(latest, R.id.program_title));
		assertEquals("Live TV", text(latest, R.id.type));
		assertEquals("Listen", text(latest, R.id.action));
		// The time column must be in the form year-month-day hour:minute, with four digits for the
		// year and two for every other part.
		assertTrue(text(latest, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		View earlier = list.getChildAt(1);
		assertEquals("Night Train", text(earlier, R.id.program_title));
		assertEquals("Video", text(earlier, R.id.type));
		assertEquals("Watch", text(earlier, R.id.action));

		// Scrolling to the end asks for the next page, which holds only the one record left over
		// from 31.
		Scroll.toEnd(list);
		Settle.until(() -> list.getCount() - list.getFooterViewsCount() == 31);
	}

	@Test
	public void noBehaviourShowsNoData() throws Exception {
		PlayHistoryActivity screen = Screens.openFromMenu(R.id.history, PlayHistoryActivity.class);
		final TextView result = (TextView) screen.findViewById(R.id.result);
		// With no records the result text becomes visible, which is the only sign that loading has
		// ended.
		Settle.until(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("No data", result.getText().toString());
	}
}
