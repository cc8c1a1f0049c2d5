package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a row tap to openDetail by position; the row id is ignored.
 */
final class LiveListItemClickListener implements AdapterView.OnItemClickListener {
    final LiveListFragment fragment;

    LiveListItemClickListener(LiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.openDetail(position);
    }
}
