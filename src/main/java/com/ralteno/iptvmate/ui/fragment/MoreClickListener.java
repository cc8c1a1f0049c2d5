package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

/**
 * Opens the category whose id and name the list adapter passed in.
 */
final class MoreClickListener implements android.view.View.OnClickListener {

    final HomePageListAdapter adapter;
    private final int cateId;
    private final String cateName;

    MoreClickListener(HomePageListAdapter homepagelistadapter, int cateId, String cateName) {
        adapter = homepagelistadapter;
        this.cateId = cateId;
        this.cateName = cateName;
    }

    public final void onClick(View view) {
        HomePageListFragment.openCategory(adapter.fragment, cateId, cateName);
    }
}
