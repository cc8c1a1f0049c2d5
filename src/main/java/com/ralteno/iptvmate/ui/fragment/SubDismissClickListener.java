/*
 * Closes the fragment's dialog on a click and takes no other action.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

final class SubDismissClickListener implements View.OnClickListener {

    final SubFragment fragment;

    SubDismissClickListener(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    public final void onClick(View v) {
        fragment.dialog.dismiss();
    }

}
