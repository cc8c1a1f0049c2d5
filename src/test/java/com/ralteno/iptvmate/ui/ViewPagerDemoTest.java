/*
 * Tests ViewPagerDemo, started directly through Robolectric. Its pager has 3 pages, each a
 * ViewPagerFragment holding a grid of 9 images. Each page is made current in turn, and its
 * fragment's grid must be shown with at least one child whose image is set.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralteno.iptvmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the app starts the demo: the test starts it. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerDemoTest {

	@Test
	public void itsPagesShowImageGrids() {
		ViewPagerDemo demo = Robolectric.buildActivity(ViewPagerDemo.class).setup().get();
		ViewPager pager = (ViewPager) demo.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			// Without smooth scrolling, the page change is posted at once; idling the main looper
			// lets the fragment's view be created and laid out.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			// The page index is assumed to match the order of the demo's fragments list.
			GridView grid = (GridView) ((ViewPagerFragment) demo.fragments.get(page)).getView().findViewById(R.id.gridview);
			assertEquals(9, grid.getCount());
			assertTrue(grid.isShown() && grid.getChildCount() > 0);
			// The first grid child is cast straight to ImageView, so the adapter must hand out
			// bare ImageViews.
			assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
		}
	}
}
