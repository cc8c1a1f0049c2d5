/*
 * Forwards a tapped list position to LiveEpgActivity.selectPage, so tapping item i selects page i;
 * the row view and the id are ignored.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

final class LiveEpgItemClickListener implements AdapterView.OnItemClickListener {
    final LiveEpgActivity activity;

    LiveEpgItemClickListener(LiveEpgActivity liveepgactivity) {
        super();
        this.activity = liveepgactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        LiveEpgActivity.selectPage(activity, i);
    }
}
