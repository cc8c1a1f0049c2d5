package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

/**
 * Its position field holds the category id passed by the list adapter, not a list position.
 */
final class MoreClickListener implements android.view.View.OnClickListener {

    final HomePageListAdapter adapter;
    private final int position;
    private final String cateName;

    MoreClickListener(HomePageListAdapter homepagelistadapter, int position, String s) {
        adapter = homepagelistadapter;
        this.position = position;
        cateName = s;
    }

    public final void onClick(View view) {
        HomePageListFragment.openCategory(adapter.fragment, position, cateName);
    }
}
