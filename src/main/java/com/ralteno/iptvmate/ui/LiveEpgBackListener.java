/*
 * Click handler that closes the EPG activity by finishing it, whichever view was clicked.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class LiveEpgBackListener implements View.OnClickListener {
    final LiveEpgActivity activity;

    LiveEpgBackListener(LiveEpgActivity liveepgactivity) {
        super();
        this.activity = liveepgactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
