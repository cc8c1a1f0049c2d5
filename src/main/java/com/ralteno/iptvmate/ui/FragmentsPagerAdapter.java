/*
 * Feeds a fixed list of fragments and matching page titles to a view pager. The page count comes
 * from the fragment list, and a null list gives zero pages.
 */
package com.ralteno.iptvmate.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

final class FragmentsPagerAdapter extends FragmentPagerAdapter {

    private ViewPagerDemo demo;

    private List fragments;

    private List titles;

    public FragmentsPagerAdapter(ViewPagerDemo demo,FragmentManager fm,List fragments,List titles) {
        super(fm);
        this.demo = demo;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments == null||fragments.size() == 0? null:(Fragment)fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position){

        // There may be fewer titles than pages: with three fragments and two titles, page 2 gets
        // an empty title.
        return titles.size()>position?(String)titles.get(position):"";
    }
}
