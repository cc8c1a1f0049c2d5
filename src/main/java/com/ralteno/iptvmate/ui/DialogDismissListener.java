/*
 * Click listener that dismisses the dialog given at construction, whichever view was clicked.
 */
package com.ralteno.iptvmate.ui;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener {
	final LivePlayActivity activity;
	private final Dialog dialog;

	DialogDismissListener(LivePlayActivity liveplayactivity, Dialog dialog) {
		super();
		this.activity = liveplayactivity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
