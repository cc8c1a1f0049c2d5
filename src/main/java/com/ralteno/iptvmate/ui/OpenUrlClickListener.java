/*
 * Dialog button handler that opens the latest version's download URL with a view intent and then
 * closes the version dialog.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    private SettingActivity activity;

    public OpenUrlClickListener(SettingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With no version info, the click does nothing and the dialog stays open.
        if (activity.latestVersion != null){
            Uri uri = Uri.parse(activity.latestVersion.getDownloadUrl());
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            activity.startActivity(it);
            activity.versionDialog.dismiss();
        }
    }
}
