/*
 * Pager listener that calls updateCategory only when the selected page differs from the activity's
 * mPagerIndex, so the page already shown is not updated twice; the scroll callbacks do nothing.
 */
package com.ralteno.iptvmate.ui;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final LivePlayActivity activity;

	PageChangeListener(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageSelected(int i) {
		if (activity.mPagerIndex != i) {
			LivePlayActivity.updateCategory(activity, i);
		}
	}
}
