package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

/**
 * Handles the relisten or continue button of one schedule row.
 */
final class EpgRelistenClickListener implements android.view.View.OnClickListener {

    final EpgAdapter adapter;
    private final boolean playable;
    private final int position;

    EpgRelistenClickListener(EpgAdapter adapter, boolean playable, int position) {
        this.adapter = adapter;
        this.playable = playable;
        this.position = position;
    }

    public final void onClick(View view) {
        // A click does nothing until the fragment has a listener set.
        if (adapter.fragment.listener != null) {
            // playable is true only for status-4 rows, which continue playback instead of using
            // the row position.
            if (playable) {
                EpgListFragment.playLive(adapter.fragment);
            } else {
                EpgListFragment.playProgram(adapter.fragment, position);
            }
        }
    }
}
