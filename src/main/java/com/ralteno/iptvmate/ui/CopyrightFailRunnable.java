package com.ralteno.iptvmate.ui;

import android.widget.Toast;

import com.ralteno.iptvmate.R;

final class CopyrightFailRunnable implements Runnable {
    final WelcomeActivity activity;

    CopyrightFailRunnable(WelcomeActivity welcomeactivity) {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void run() {
        // Uses the application context, so the toast is not tied to the activity being finished.
        Toast.makeText(activity.appContext, R.string.toast_init_copyright_fail, 0).show();
        activity.finish();
    }
}
