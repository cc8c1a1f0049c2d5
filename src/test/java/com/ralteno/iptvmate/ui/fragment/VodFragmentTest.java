/*
 * Robolectric tests of MainActivity's VOD tab and its home page. setUp connects Wi-Fi and starts
 * MainActivity, and openVodTab taps the VOD tab and waits until its pager holds four pages: the
 * category grid at 0 and a list page at each of 1 to 3. Helpers tap adapter items, skip recorded
 * intents until one targets a given activity, and find the strip's highlighted item. The tests
 * check that the strip and the pager keep in step, and that grid cells, home rows and banners open
 * categories and the player. They check that list pages load thirty items at a time and start
 * again from their first page when made again, and that the banners turn one page every six
 * seconds.
 */
package com.ralteno.iptvmate.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.ui.MainActivity;
import com.ralteno.iptvmate.ui.Scroll;
import com.ralteno.iptvmate.ui.VodCateActivity;
import com.ralteno.iptvmate.ui.VodPlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The VOD tab of MainActivity (J2, J2a, J2b) and the home page (J1): its banners, its rows and its ways into the same screens. */
@RunWith(RobolectricTestRunner.class)
public class VodFragmentTest {
	private Application app;
	/**
	 * A new MainActivity is built by setUp before each test.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private VodFragment openVodTab() throws Exception {
		main.findViewById(R.id.vod).performClick();
		final VodFragment vod = (VodFragment) find(main.getSupportFragmentManager().getFragments(), VodFragment.class);
		// Four pager pages means the categories have loaded, since the three list pages are made
		// from them.
		Settle.until(() -> vod.pagerAdapter.getCount() == 4);
		Settle.run(200);
		return vod;
	}

	/**
	 * Returns the first fragment of the given type, or null when there is none.
	 */
	private static Fragment find(Iterable fragments, Class type) {
		for (Object fragment : fragments) {
			if (type.isInstance(fragment)) {
				return (Fragment) fragment;
			}
		}
		return null;
	}

	/**
	 * Passes the adapter's own id for the position, so listeners that read the id get the real
	 * one.
	 */
	private static void tap(AdapterView view, int position) {
		view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
	}

	/**
	 * Pops recorded intents until one targets the given activity, dropping those before it; once
	 * the queue is empty getNextStartedActivity returns null and reading its component throws.
	 */
	private Intent started(Class activity) {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (!activity.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	private void assertOpensPlayer(int vodId, int subId) {
		Intent intent = started(VodPlayActivity.class);
		assertEquals(vodId, intent.getIntExtra("vod_id", 0));
		assertEquals(subId, intent.getIntExtra("sub_id", 0));
	}

	private void assertOpensCategory(int cateId, String cateName) {
		Intent intent = started(VodCateActivity.class);
		assertEquals(cateId, intent.getIntExtra("cate_id", 0));
		assertEquals(cateName, intent.getStringExtra("cate_name"));
	}

	/** The strip item drawn in the highlight colour, or -1. */
	private int highlighted(AdapterView strip) {
		int highlight = main.getResources().getColor(R.color.highlight);
		// Compares each child's text colour with the highlight colour; the first match wins.
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i)).getCurrentTextColor() == highlight) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theStripAndThePagerKeepInStep() throws Exception {
		openVodTab();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vod_viewpager);
		AdapterView strip = (AdapterView) main.findViewById(R.id.cate_list);
		assertEquals(0, pager.getCurrentItem());
		// On the grid page the strip is hidden but keeps its space.
		assertEquals(View.INVISIBLE, strip.getVisibility());
		// Three strip items, one for each list page.
		assertEquals(3, strip.getAdapter().getCount());

		main.findViewById(R.id.btn_newest).performClick();
		Settle.run(200);
		// Newest goes to page 1, the first list page, whose strip item is 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(0, highlighted(strip));
		tap(strip, 2);
		Settle.run(200);
		// Strip item i stands for pager page i + 1, so tapping item 2 shows page 3.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(2, highlighted(strip));
		pager.setCurrentItem(2);
		Settle.run(200);
		// Paging the pager directly also moves the highlight: page 2 highlights item 1.
		assertEquals(1, highlighted(strip));

		main.findViewById(R.id.btn_category).performClick();
		Settle.run(200);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, strip.getVisibility());
	}

	@Test
	public void aCategoryCellOpensItsList() throws Exception {
		openVodTab();
		GridView grid = (GridView) main.findViewById(R.id.vod_viewpager).findViewById(R.id.gridview);
		assertEquals("Series", ((TextView) grid.getChildAt(1).findViewById(R.id.item_title)).getText());
		tap(grid, 1);
		// Cell 1 opens VodCateActivity for category 12 with its name.
		assertOpensCategory(12, "Series");
	}

	@Test
	public void aListPageHoldsThirtyAPageAndOpensThePlayer() throws Exception {
		VodFragment vod = openVodTab();
		main.findViewById(R.id.btn_newest).performClick();
		// Finds the list page for category 11 among VodFragment's child fragments.
		final VodListFragment films = list(vod, 11);
		Settle.until(() -> films.items.size() == 30);
		// Scrolling to the end loads the next page and brings the total to 33; the second scroll
		// adds nothing, so nothing beyond 33 is loaded.
		Scroll.toEnd(films.listView);
		assertEquals(33, films.items.size());
		Scroll.toEnd(films.listView);
		assertEquals(33, films.items.size());
		Set ids = new HashSet();
		for (Object item : films.items) {
			ids.add(((VodItem) item).id);
		}
		// 33 distinct ids show that no item was loaded twice.
		assertEquals(33, ids.size());

		ListView list = films.listView;
		tap(list, list.getLastVisiblePosition() - 1);
		VodItem row = (VodItem) list.getItemAtPosition(list.getLastVisiblePosition() - 1);
		// The player is opened with the row's parentId as vod_id and its own id as sub_id.
		assertOpensPlayer(row.parentId, row.id);
		// The detail button on the first visible child plays the first visible row.
		list.getChildAt(0).findViewById(R.id.btn_detail).performClick();
		row = (VodItem) list.getItemAtPosition(list.getFirstVisiblePosition());
		assertOpensPlayer(row.parentId, row.id);
	}

	@Test
	public void aListPageThatComesBackStartsAgainFromItsFirstPage() throws Exception {
		VodFragment vod = openVodTab();
		final VodListFragment films = list(vod, 11);
		Settle.until(() -> films.items.size() == 30);
		Settle.run(1000);
		// Page 2 (Series) is made beside page 1, and its first page fails: the portal no longer knows the passport.
		PortalServer.shared().expirePassports();
		main.findViewById(R.id.btn_newest).performClick();
		final VodListFragment series = list(vod, 12);
		Settle.until(() -> !series.loading);
		// The failed first load leaves Series empty and ends its loading state.
		assertEquals(0, series.items.size());
		Scroll.toEnd(films.listView);
		// Films, already loaded, still pages to 33 after the expiry.
		assertEquals(33, films.items.size());

		// Swiped away to the last page and back to the grid: both list pages are made again.
		ViewPager pager = (ViewPager) main.findViewById(R.id.vod_viewpager);
		pager.setCurrentItem(2);
		Settle.run(500);
		pager.setCurrentItem(3);
		Settle.run(500);
		main.findViewById(R.id.btn_category).performClick();
		// Back on the grid, the films page has been made again and reloads from its first page: 30
		// items, starting with Harbour Lights.
		Settle.until(() -> !films.loading);
		assertEquals(30, films.items.size());
		assertEquals("Harbour Lights", ((VodItem) films.items.get(0)).name);
		main.findViewById(R.id.btn_newest).performClick();
		Settle.until(() -> !series.loading);
		// The reload of Series succeeds where its first try failed and brings its three items.
		assertEquals(3, series.items.size());
	}

	/**
	 * Looks up a list page by cateId among VodFragment's child fragments; gives null when that
	 * page has not been made.
	 */
	private static VodListFragment list(VodFragment vod, int cateId) {
		for (Object fragment : vod.getChildFragmentManager().getFragments()) {
			if (fragment instanceof VodListFragment && ((VodListFragment) fragment).cateId == cateId) {
				return (VodListFragment) fragment;
			}
		}
		return null;
	}

	@Test
	public void theHomePageReachesTheSameScreens() throws Exception {
		final HomePageListFragment home = (HomePageListFragment) find(main.getSupportFragmentManager().getFragments(),
				HomePageListFragment.class);
		// More than one banner means the recommended programmes have loaded alongside the
		// free-data banner.
		Settle.until(() -> home.bannerCount > 1);
		Settle.run(200);
		// The banners: the recommended programmes, then the free-data banner.
		assertEquals(4, home.bannerCount);
		((View) home.bannerViews.get(0)).performClick();
		// The first banner plays programme 1001 with sub id 100101.
		assertOpensPlayer(1001, 100101);

		ListView rows = (ListView) main.findViewById(R.id.home_page_list);
		// Series is below the fold now that Films shows all its programmes: the user swipes up to it.
		Scroll.toEnd(rows);
		// getChildAt counts only visible children, so adapter position 2 minus the first visible
		// position gives the child; with position 1 first, that is child 1.
		View series = rows.getChildAt(2 - rows.getFirstVisiblePosition());
		assertEquals("Series", ((TextView) series.findViewById(R.id.cate)).getText());
		series.findViewById(R.id.more).performClick();
		assertOpensCategory(12, "Series");
		tap((GridView) series.findViewById(R.id.gridview), 2);
		// The third cell of the Series row plays programme 1036.
		assertOpensPlayer(1036, 103601);
	}

	/** Records the banner pages shown over 12 s: each in turn, one page every 6 s. */
	private static void assertTurnsOnePageEverySixSeconds(ViewPager banners) throws Exception {
		// The expected pages start from whichever page shows now, because the banners may already
		// have turned.
		int first = banners.getCurrentItem();
		List<Integer> pages = new ArrayList<Integer>(Arrays.asList(first));
		// 120 steps of 100 ms make 12 s; a page is recorded only when it changes, so two turns at
		// 6 s give three entries.
		for (int step = 0; step < 120; step++) {
			Settle.run(100);
			if (banners.getCurrentItem() != pages.get(pages.size() - 1)) {
				pages.add(banners.getCurrentItem());
			}
		}
		// Pages wrap at the four banners: starting at 3 expects 3, 0, 1.
		assertEquals(Arrays.asList(first, (first + 1) % 4, (first + 2) % 4), pages);
	}

	@Test
	public void theBannersTurnOnePageAtATimeAlsoAfterAnotherTab() throws Exception {
		final HomePageListFragment home = (HomePageListFragment) find(main.getSupportFragmentManager().getFragments(),
				HomePageListFragment.class);
		// All four banners must be loaded before the timing is recorded.
		Settle.until(() -> home.bannerCount == 4);
		assertTurnsOnePageEverySixSeconds((ViewPager) home.getView().findViewById(R.id.header_view_pager));
		main.findViewById(R.id.fm).performClick();
		Settle.run(1000);
		// A phone's frames finish the tab's smooth scroll (Robolectric draws none); resting on FM
		// destroys Home's view, which the Home tab then builds anew.
		ViewPager tabs = (ViewPager) main.findViewById(R.id.main_pager);
		tabs.computeScroll();
		tabs.computeScroll();
		Settle.run(1000);
		// The current view is kept so the wait below can tell when Home's view has been built
		// anew.
		final View before = home.getView();
		main.findViewById(R.id.home_page).performClick();
		// The new header's dots show once the banners are loaded again.
		Settle.until(() -> home.getView() != before && home.getView().findViewById(R.id.dots) != null
				&& ((ViewGroup) home.getView().findViewById(R.id.dots)).getChildCount() == 4);
		// The rebuilt header must still turn exactly one page every six seconds.
		assertTurnsOnePageEverySixSeconds((ViewPager) home.getView().findViewById(R.id.header_view_pager));
	}

	@Test
	public void aHomeRowLaysOutAllItsProgrammes() throws Exception {
		final ListView rows = (ListView) main.findViewById(R.id.home_page_list);
		// Row 1 is the Films row, so the wait ends once it is laid out.
		Settle.until(() -> rows.getChildCount() > 1);
		GridView films = (GridView) rows.getChildAt(1).findViewById(R.id.gridview);
		int laidOut = 0;
		for (int i = 0; i < films.getChildCount(); i++) {
			View cell = films.getChildAt(i);
			// A cell counts only if it is shown, has a height and ends within the grid, so a
			// clipped or empty cell does not count.
			laidOut += cell.isShown() && cell.getHeight() > 0 && cell.getBottom() <= films.getHeight() ? 1 : 0;
		}
		// All six Films programmes fit in the row.
		assertEquals(6, laidOut);
	}
}
