/*
 * Supplies a ViewPager with the fragments and tab titles held by VodPlayActivity. The page count
 * and items come from its fragments list and the titles from its pageTitles list, and both are
 * read on every call.
 */
package com.ralteno.iptvmate.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class VodPagerAdapter extends FragmentPagerAdapter {
    final VodPlayActivity activity;

    public VodPagerAdapter(VodPlayActivity vodplayactivity, FragmentManager fragmentmanager) {
        super(fragmentmanager);
        this.activity = vodplayactivity;
    }

    @Override
    public final int getCount() {
        int i;
        // A null fragments list counts as zero pages.
        if(activity.fragments == null)
            i = 0;
        else
            i = activity.fragments.size();
        return i;
    }

    @Override
    public final Fragment getItem(int i) {
        Fragment fragment;
        // A null or empty list gives a null fragment; otherwise i must be a valid index into
        // fragments.
        if(activity.fragments == null || activity.fragments.size() == 0)
            fragment = null;
        else
            fragment = (Fragment)activity.fragments.get(i);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        String s;
        // Positions past the end of pageTitles get an empty title, so there may be fewer titles
        // than fragments: with 2 titles, position 2 gives "".
        if(activity.pageTitles.size() > i)
            s = (String)activity.pageTitles.get(i);
        else
            s = "";
        return s;
    }
}
