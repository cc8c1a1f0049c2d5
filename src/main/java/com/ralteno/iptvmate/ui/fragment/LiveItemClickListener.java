/*
 * Handles a tap in the category list by passing the position to LiveFragment.selectCategory.
 * Unlike the page listener, it calls it even when that category is already current.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Category clicks use the same selectCategory as page swipes.
 */
final class LiveItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LiveFragment fragment;

    LiveItemClickListener(LiveFragment livefragment) {
        fragment = livefragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        LiveFragment.selectCategory(fragment, position);
    }
}
