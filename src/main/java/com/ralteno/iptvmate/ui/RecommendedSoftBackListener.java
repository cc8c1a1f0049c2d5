/*
 * Closes the recommended software screen when the attached view is clicked.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class RecommendedSoftBackListener implements View.OnClickListener {

    final RecommendedSoftActivity activity;

    RecommendedSoftBackListener(RecommendedSoftActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }

}
