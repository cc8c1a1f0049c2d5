/*
 * Supplies MainActivity's pages to a ViewPager by reading activity.fragments on each call, so the
 * page count and each page follow whatever that list holds at the time; getItem casts entries to
 * Fragment.
 */
package com.ralteno.iptvmate.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainPagerAdapter(MainActivity mainActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        activity = mainActivity;
    }

    @Override
	public final int getCount() {
        return activity.fragments.size();
    }

    @Override
	public final Fragment getItem(int position) {
        return (Fragment) activity.fragments.get(position);
    }
}
