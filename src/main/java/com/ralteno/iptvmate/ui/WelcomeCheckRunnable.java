/*
 * Lets the welcome screen move on only after both versionChecked and wifiChecked are true. It then
 * shows the version dialog when versionInfo exists, or goes straight to the main screen otherwise.
 */
package com.ralteno.iptvmate.ui;

final class WelcomeCheckRunnable implements Runnable {
    final WelcomeActivity activity;

    WelcomeCheckRunnable(WelcomeActivity welcomeactivity) {
        super();
        this.activity = welcomeactivity;
    }

    @Override
    public final void run() {
        if(activity.versionChecked && activity.wifiChecked)
            if(activity.versionInfo != null)
                WelcomeActivity.showVersionDialog(activity);
            else
                WelcomeActivity.enterMainScreen(activity);
    }
}
