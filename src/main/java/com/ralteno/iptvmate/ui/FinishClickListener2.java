package com.ralteno.iptvmate.ui;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    final LiveEpgActivity activity;

    FinishClickListener2(LiveEpgActivity liveepgactivity) {
        super();
        this.activity = liveepgactivity;
    }

    @Override
    public final void onClick(View view) {
        // Any click on the attached view closes this activity.
        activity.finish();
    }
}
