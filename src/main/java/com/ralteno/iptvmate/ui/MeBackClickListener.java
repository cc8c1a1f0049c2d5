/*
 * Click handler that closes MeActivity whenever its view is clicked, whatever the view.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class MeBackClickListener implements View.OnClickListener {
    final MeActivity activity;

    MeBackClickListener(MeActivity meActivity) {
        activity = meActivity;
    }

    @Override
	public final void onClick(View view) {
        activity.finish();
    }
}
