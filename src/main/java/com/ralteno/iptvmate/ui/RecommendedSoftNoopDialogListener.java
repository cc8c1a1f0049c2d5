/*
 * Dialog button listener with an empty body; the dialog's own default handling still applies.
 */
package com.ralteno.iptvmate.ui;

import android.content.DialogInterface;

final class RecommendedSoftNoopDialogListener implements DialogInterface.OnClickListener {

    final RecommendedSoftActivity activity;

    RecommendedSoftNoopDialogListener(RecommendedSoftActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }

}
