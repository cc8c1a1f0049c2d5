/*
 * Closes the detail screen on any click of the view this listener is attached to.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    VodDetailActivity activity;

    public FinishClickListener(VodDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
