package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

/**
 * Handles the relisten or continue button of one schedule row.
 */
final class EpgRelistenClickListener implements android.view.View.OnClickListener {

    final EpgAdapter adapter;
    private final boolean isLive;
    private final int position;

    EpgRelistenClickListener(EpgAdapter adapter, boolean isLive, int position) {
        this.adapter = adapter;
        this.isLive = isLive;
        this.position = position;
    }

    public final void onClick(View view) {
        // A click does nothing until the fragment has a listener set.
        if (adapter.fragment.listener != null) {
            // isLive is true only for status-4 rows, which go back to the live stream instead of
            // playing the row's own programme.
            if (isLive) {
                EpgListFragment.playLive(adapter.fragment);
            } else {
                EpgListFragment.playProgram(adapter.fragment, position);
            }
        }
    }
}
