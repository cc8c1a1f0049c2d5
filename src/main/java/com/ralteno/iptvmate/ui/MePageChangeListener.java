package com.ralteno.iptvmate.ui;

import android.support.v4.view.ViewPager;

final class MePageChangeListener implements ViewPager.OnPageChangeListener {
    final MeActivity activity;

    MePageChangeListener(MeActivity meActivity) {
        activity = meActivity;
    }

    @Override
	public final void onPageScrollStateChanged(int state) {
    }

    @Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
	public final void onPageSelected(int position) {
        // Skips the call when the page is already current, so a selection made through selectPage
        // is not repeated.
        if (activity.currentPage != position) {
            MeActivity.selectPage(activity, position);
        }
    }
}
