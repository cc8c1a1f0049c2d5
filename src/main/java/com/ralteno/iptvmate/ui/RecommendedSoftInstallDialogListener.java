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
     * Confirm opens the captured URL (the caller passes it as packageName) with openUrl.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.openUrl(this.packageName);
    }

}
