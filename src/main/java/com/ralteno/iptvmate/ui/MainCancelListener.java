/*
 * Dialog button handler whose onClick does nothing, so pressing it just lets the dialog close and
 * MainActivity keeps running.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class MainCancelListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    MainCancelListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
    }
}
