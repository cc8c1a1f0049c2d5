package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.bean.RecommendItem;

/**
 * Hands the clicked banner's item to the fragment's access$4200.
 */
final class RecommendClickListener implements android.view.View.OnClickListener {

    final RecommendLoader loader;
    private final RecommendItem item;

    RecommendClickListener(RecommendLoader recommendloader, RecommendItem item1) {
        loader = recommendloader;
        item = item1;
    }

    public final void onClick(View view) {
        HomePageListFragment.access$4200(loader.fragment, item);
    }
}
