/*
 * Confirm button of the exit dialog: pressing it shuts down playback through MainActivity's static
 * helper and closes MainActivity, whichever button index was pressed.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class MainExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    MainExitConfirmListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        // stopPlaybackService runs first, before finish() closes MainActivity.
        MainActivity.stopPlaybackService(activity);
        activity.finish();
    }
}
