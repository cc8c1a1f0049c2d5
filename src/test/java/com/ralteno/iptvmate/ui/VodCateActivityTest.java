/*
 * Tests VodCateActivity, started for category 11 "Films". The setUp method waits until the first
 * page has arrived, shown by more than just the footer in the adapter. One test scrolls through
 * the category in pages of 30 to its 33 items and checks that extra scrolls add nothing and no
 * item repeats. The other test checks that a row tap and a row's detail button both open
 * VodPlayActivity with the vod and episode ids of that row.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.VodItem;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VodCateActivityTest {
	private Application app;
	private VodCateActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// As VodGridCateFragment and the home page's "more" arrow open it.
		Intent intent = new Intent(app, VodCateActivity.class).putExtra("cate_id", 11).putExtra("cate_name", "Films");
		activity = Robolectric.buildActivity(VodCateActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.listview);
		// An adapter count above 1 means at least one item besides the footer has loaded.
		Settle.until(() -> list.getAdapter().getCount() > 1);
	}

	@Test
	public void listsTheCategoryThirtyAPageToTheEnd() throws Exception {
		assertEquals("Films", ((TextView) activity.findViewById(R.id.title)).getText());
		assertEquals(30, activity.items.size());
		// One scroll to the end loads the last 3 items, taking the total from 30 to 33.
		Scroll.toEnd(list);
		assertEquals(33, activity.items.size());
		Scroll.toEnd(list);
		// More scrolls past the last page must not load more or repeat items.
		Scroll.toEnd(list);
		assertEquals(33, activity.items.size());
		// A set of ids of the same size as the list shows that no item was added twice by repeated
		// page requests.
		Set ids = new HashSet();
		for (Object item : activity.items) {
			ids.add(((VodItem) item).id);
		}
		assertEquals(33, ids.size());
	}

	@Test
	public void aRowOrItsDetailButtonOpensThePlayer() throws Exception {
		// Position 1 is the second item, vod 1002; the expected sub id is vod id × 100 + 1, here
		// 100201.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent row = shadowOf(app).getNextStartedActivity();
		assertEquals(VodPlayActivity.class.getName(), row.getComponent().getClassName());
		assertEquals(1002, row.getIntExtra("vod_id", 0));
		assertEquals(100201, row.getIntExtra("sub_id", 0));
		// The detail button of row 2 is expected to open the player with that row's ids, 1003 and
		// 100301, just as a row tap would.
		list.getChildAt(2).findViewById(R.id.btn_detail).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(1003, detail.getIntExtra("vod_id", 0));
		assertEquals(100301, detail.getIntExtra("sub_id", 0));
	}
}
