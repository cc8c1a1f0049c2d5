/*
 * Holds the fragment for as long as the grid keeps this listener; the clicked view and row id are
 * dropped, so playChannel gets only the position.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the clicked grid position to the fragment's playChannel.
 */
final class LiveGridItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LiveGridFragment fragment;

    LiveGridItemClickListener(LiveGridFragment livegridfragment) {
        fragment = livegridfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.playChannel(position);
    }
}
