/*
 * Bridges a grid item click to the fragment. The view and row id are ignored and only the position
 * is passed, so it refers to the adapter's order.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the clicked grid position to the fragment's playItem.
 */
final class FmItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FmFragment fragment;

    FmItemClickListener(FmFragment fmfragment) {
        fragment = fmfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        FmFragment.playItem(fragment, position);
    }
}
