package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    RetryClickListener(WelcomeActivity welcomeactivity) {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Restarts loading through initData. The button index is ignored.
        activity.initData();
    }
}
