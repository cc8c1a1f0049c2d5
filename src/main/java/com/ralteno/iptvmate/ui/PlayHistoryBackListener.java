/*
 * Closes the play history screen when the attached view is clicked.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class PlayHistoryBackListener implements View.OnClickListener {

    final PlayHistoryActivity activity;

    PlayHistoryBackListener(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }

}
