/*
 * Dialog button handler that moves the welcome screen on to the main screen through
 * WelcomeActivity.enterMainScreen, whichever dialog or button index is passed.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    ContinueClickListener(WelcomeActivity welcomeactivity) {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        WelcomeActivity.enterMainScreen(activity);
    }
}
