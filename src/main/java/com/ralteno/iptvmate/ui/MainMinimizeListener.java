package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class MainMinimizeListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    MainMinimizeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Sends the app to the background; the playback service keeps playing.
     */
    @Override
	public final void onClick(DialogInterface dialog, int which) {
        activity.moveTaskToBack(true);
    }
}
