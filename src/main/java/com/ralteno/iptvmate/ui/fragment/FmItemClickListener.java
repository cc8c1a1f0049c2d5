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

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        FmFragment.playItem(fragment, i);
    }
}
