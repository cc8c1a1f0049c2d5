/*
 * Dialog button handler that finishes the welcome activity instead of continuing, whichever button
 * index is passed.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    ExitClickListener(WelcomeActivity welcomeactivity) {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
