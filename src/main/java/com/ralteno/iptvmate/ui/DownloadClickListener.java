/*
 * Dialog button handler that starts SimpleDownloadService with the new version's download URL
 * under the extra key "url", then continues to the main screen.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralteno.iptvmate.service.SimpleDownloadService;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;

    DownloadClickListener(WelcomeActivity welcomeactivity) {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // If versionInfo is null the click is ignored: no download starts and the welcome screen
        // is not left.
        if(activity.versionInfo != null) {
            Intent intent = new Intent(activity.getApplicationContext(), SimpleDownloadService.class);
            intent.putExtra("url", activity.versionInfo.getDownloadUrl());
            activity.startService(intent);
            WelcomeActivity.enterMainScreen(activity);
        }
    }
}
