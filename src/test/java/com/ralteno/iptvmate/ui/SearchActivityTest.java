/*
 * Tests the search screen opened from the main menu. The search helper types a keyword and fires
 * the keyboard's search action. The rows helper and the loading helper read the list's row count
 * and its footer's loading indicator. The first test pages through the 33 matches for "e" and
 * checks that a new keyword restarts from page one. It also checks that a tapped row opens
 * VodPlayActivity with that programme's ids. The second test shows that a keyword with no match
 * empties the list and shows "No data".
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** Types the keyword and presses the keyboard's search key. */
	private static void search(SearchActivity screen, String keyword) {
		EditText edit = (EditText) screen.findViewById(R.id.search_edit);
		edit.setText(keyword);
		// Calling onEditorAction with IME_ACTION_SEARCH triggers the screen's search as the
		// keyboard key would, without any key event.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The rows listed, without the list's loading footer. */
	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Whether the list's footer shows that a page is loading. */
	private static boolean loading(ListView list) {
		// The footer sits at the last adapter position; this builds a fresh view for it rather
		// than reading the one on screen. The view must be a ViewGroup.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The footer's first child is taken as its loading indicator, so a visible first child
		// means a page request is under way.
		return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aKeywordListsItsProgrammesPageByPageAndARowOpensThePlayer() throws Exception {
		SearchActivity screen = Screens.openFromMenu(R.id.action_search, SearchActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.search_list);
		final TextView result = (TextView) screen.findViewById(R.id.search_result);

		// 33 programme names hold an "e": a page of 30, then 3.
		search(screen, "e");
		Settle.until(() -> rows(list) == 30);
		// The count text follows the rows loaded so far, not the total: 30 here, and 33 after the
		// second page.
		assertEquals("30 programmes found", result.getText().toString());
		Scroll.toEnd(list);
		Settle.until(() -> rows(list) == 33);
		assertEquals("33 programmes found", result.getText().toString());
		// Past the last page nothing more comes.
		Scroll.toEnd(list);
		// A scroll past the last page may briefly show the footer as loading; once it stops, the
		// row count must still be 33.
		Settle.until(() -> !loading(list));
		assertEquals(33, rows(list));

		// A new keyword starts again from its first page.
		search(screen, "harbour");
		// Three rows rather than 36 show that the earlier results were cleared rather than
		// appended to.
		Settle.until(() -> rows(list) == 3);
		assertEquals("3 programmes found", result.getText().toString());
		assertEquals("Harbour Lights", ((TextView) list.getChildAt(0).findViewById(R.id.program_title)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		// For "Harbour Lights" the expected ids are vod 1001 and sub 100101.
		assertEquals(1001, play.getIntExtra("vod_id", 0));
		assertEquals(100101, play.getIntExtra("sub_id", 0));
	}

	@Test
	public void aKeywordWithoutMatchShowsNoData() throws Exception {
		SearchActivity screen = Screens.openFromMenu(R.id.action_search, SearchActivity.class);
		final TextView result = (TextView) screen.findViewById(R.id.search_result);
		search(screen, "harbour");
		// Waits for the first search's result text, so the "No data" checked next can only come
		// from the "zebra" search replacing real results.
		Settle.until(() -> result.getText().length() > 0);
		search(screen, "zebra");
		Settle.until(() -> "No data".equals(result.getText().toString()));
		assertEquals(0, rows((ListView) screen.findViewById(R.id.search_list)));
	}
}
