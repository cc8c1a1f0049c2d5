package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

/**
 * The add-subscription dialog's OK button: subscribes to the chosen programme.
 */
final class SubConfirmClickListener implements View.OnClickListener {

    final SubFragment fragment;

    SubConfirmClickListener(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    public final void onClick(View v) {
        fragment.addSub();
    }

}
