/*
 * Clicks the "personal" item on a freshly built main screen, takes the intent it started and
 * builds MeActivity from it. The test then checks that the four-label strip and the view pager
 * stay in step in both directions. Clicking a strip entry moves the pager to that page, and moving
 * the pager highlights the matching strip entry. The fragment classes at pages 2 and 3 are
 * asserted along the way.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.ui.fragment.MyAnnounceFragment;
import com.ralteno.iptvmate.ui.fragment.MyVodFragment;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The "me" screen: reminders, favourite channels and programmes, and notices, a strip over a pager. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@Test
	public void thePersonalItemOpensMeWhoseStripAndPagerMoveTogether() throws Exception {
		PortalServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.personal);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MeActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent hands on whatever extras the main screen set.
		MeActivity me = Robolectric.buildActivity(MeActivity.class, intent).setup().get();
		HorizontalListView strip = (HorizontalListView) me.findViewById(R.id.me_list);
		ViewPager pager = (ViewPager) me.findViewById(R.id.viewpager);
		// After setup all four labels are laid out as children, with the notice label last.
		assertEquals(4, strip.getChildCount());
		assertEquals(app.getString(R.string.my_notice), ((TextView) strip.getChildAt(3)).getText().toString());

		// Position and id are both 3, as the adapter would report them. Settle.run(200) lets the
		// pager's scroll and fragment transactions finish.
		strip.performItemClick(strip.getChildAt(3), 3, 3);
		Settle.run(200);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(MyAnnounceFragment.class, ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getClass());
		assertHighlighted(strip, 3);

		// A swipe to the previous page moves the strip with it.
		pager.setCurrentItem(2);
		// setCurrentItem fires the same page-selected callback a swipe does, which is what moves
		// the strip.
		Settle.run(200);
		assertEquals(MyVodFragment.class, ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getClass());
		assertHighlighted(strip, 2);
	}

	private static void assertHighlighted(HorizontalListView strip, int index) {
		// Colours are compared as exact ints: only the child at index may match the highlight
		// colour.
		int highlight = strip.getResources().getColor(R.color.highlight);
		for (int i = 0; i < strip.getChildCount(); i++) {
			assertEquals("tab " + i, i == index, ((TextView) strip.getChildAt(i)).getCurrentTextColor() == highlight);
		}
	}
}
