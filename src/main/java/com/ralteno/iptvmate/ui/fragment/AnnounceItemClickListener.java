/*
 * Sends each row tap to the fragment's adapter, which toggles the tapped announcement open or
 * closed by position; the row id is not used.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class AnnounceItemClickListener implements AdapterView.OnItemClickListener {
    final MyAnnounceFragment fragment;

    AnnounceItemClickListener(MyAnnounceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.fragment.adapter.toggleItem(position);
    }
}
