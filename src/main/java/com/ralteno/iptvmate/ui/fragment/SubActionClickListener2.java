package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

/**
 * Click handler that opens the fragment's add-subscription dialog.
 */
final class SubActionClickListener2 implements View.OnClickListener {

    final SubFragment fragment;

    SubActionClickListener2(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    public final void onClick(View v) {
        fragment.showAddSubDialog();
    }

}
