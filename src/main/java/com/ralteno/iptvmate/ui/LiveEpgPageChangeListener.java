/*
 * Keeps page selection in step with swiping. Selecting page i calls LiveEpgActivity.selectPage,
 * unless the activity's pendingIndex already equals i; scroll callbacks are ignored.
 */
package com.ralteno.iptvmate.ui;

import android.support.v4.view.ViewPager;

final class LiveEpgPageChangeListener implements ViewPager.OnPageChangeListener {
    final LiveEpgActivity activity;

    LiveEpgPageChangeListener(LiveEpgActivity liveepgactivity) {
        super();
        this.activity = liveepgactivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {
        if(activity.pendingIndex != i)
            LiveEpgActivity.selectPage(activity, i);
    }
}
