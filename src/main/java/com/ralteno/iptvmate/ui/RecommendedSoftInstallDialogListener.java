package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class RecommendedSoftInstallDialogListener implements DialogInterface.OnClickListener {

    private final String packageName;
    private final int position;
    final RecommendedSoftActivity activity;

    RecommendedSoftInstallDialogListener(RecommendedSoftActivity activity, int position, String packageName) {
        this.activity = activity;
        this.position = position;
        this.packageName = packageName;
    }

    /**
     * Confirm passes the captured package name to installPackage.
     */
    public final void onClick(DialogInterface dialog, int which) {
        RecommendedSoftActivity.installPackage(this.activity, this.packageName);
    }

}
