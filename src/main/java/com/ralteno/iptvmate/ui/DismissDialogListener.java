/*
 * Closes the dialog passed to the constructor whenever the view this listener is attached to is
 * clicked, whichever view that is.
 */
package com.ralteno.iptvmate.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final VodPlayActivity activity;
    private final Dialog dialog;

    DismissDialogListener(VodPlayActivity vodplayactivity, Dialog dialog1) {
        super();
        activity = vodplayactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
