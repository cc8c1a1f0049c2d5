/*
 * Keeps the banner header in step with swipes. On each selected page it stores the position as
 * currentBanner, which the rotation handler advances from, and paints the matching indicator dot
 * red and every other dot gray. Scroll callbacks are ignored.
 */
package com.ralteno.iptvmate.ui.fragment;

import com.ralteno.iptvmate.R;

final class HeaderPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final HomePageListAdapter adapter;

    private HeaderPageChangeListener(HomePageListAdapter homepagelistadapter) {
        adapter = homepagelistadapter;
    }

    HeaderPageChangeListener(HomePageListAdapter homepagelistadapter, byte byte0) {
        this(homepagelistadapter);
    }

    public final void onPageScrolled(int i, float f, int j) {
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageSelected(int position) {
        adapter.fragment.currentBanner = position;
        for (int j = 0; j < adapter.fragment.indicators.length; j++)
            if (j == position)
                adapter.fragment.indicators[j].setBackgroundResource(R.drawable.point_red);
            else
                adapter.fragment.indicators[j].setBackgroundResource(R.drawable.point_gray);
    }
}
