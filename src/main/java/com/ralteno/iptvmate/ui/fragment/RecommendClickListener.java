/*
 * RecommendLoader gives each banner image its own instance holding that banner's VodItem, so a tap
 * opens the item the banner shows.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.bean.VodItem;

/**
 * Hands the clicked banner's item to the fragment's openVod.
 */
final class RecommendClickListener implements android.view.View.OnClickListener {

    final RecommendLoader loader;
    private final VodItem item;

    RecommendClickListener(RecommendLoader recommendloader, VodItem item) {
        loader = recommendloader;
        this.item = item;
    }

    public final void onClick(View view) {
        HomePageListFragment.openVod(loader.fragment, item);
    }
}
