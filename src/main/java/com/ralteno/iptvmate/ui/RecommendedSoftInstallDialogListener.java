/*
 * Dialog listener that carries one app's id and URL for the activity. It does not check which
 * button was pressed, so every button it is set on behaves the same.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class RecommendedSoftInstallDialogListener implements DialogInterface.OnClickListener {

    private final String url;
    private final int itemId;
    final RecommendedSoftActivity activity;

    RecommendedSoftInstallDialogListener(RecommendedSoftActivity activity, int itemId, String url) {
        this.activity = activity;
        this.itemId = itemId;
        this.url = url;
    }

    /**
     * Confirm opens the captured URL with openUrl.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.openUrl(this.url);
    }

}
