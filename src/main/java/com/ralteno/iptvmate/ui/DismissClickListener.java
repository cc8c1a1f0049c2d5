/*
 * Dialog button handler that closes the settings screen's version dialog, whatever button index is
 * passed.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    private SettingActivity activity;

    public DismissClickListener(SettingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.versionDialog.dismiss();
    }
}
