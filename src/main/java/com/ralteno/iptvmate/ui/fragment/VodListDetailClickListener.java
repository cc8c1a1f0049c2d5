/*
 * Opens VOD playback for one programme when a detail button is tapped. It passes the adapter's
 * fragment activity along with the category and programme ids fixed at construction.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.ui.PlayerLauncher;

final class VodListDetailClickListener implements View.OnClickListener {

    final VodItemAdapter adapter;
    private final int cateId;
    private final int programId;

    VodListDetailClickListener(VodItemAdapter adapter, int catId,
            int progId) {
        super();

        this.adapter = adapter;
        cateId = catId;
        programId = progId;
    }

    public final void onClick(View v) {
        PlayerLauncher.openVodPlay(
                adapter.fragment.activity, cateId, programId);
    }
}
