package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Category clicks use the same access$3800 as page swipes.
 */
final class LiveItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LiveFragment fragment;

    LiveItemClickListener(LiveFragment livefragment) {
        fragment = livefragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        LiveFragment.access$3800(fragment, i);
    }
}
