/*
 * Passes the position of a tapped grid cell to VodGridCateFragment.openCategory; the view and the
 * row id are not used.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class VodGridCateClickListener implements AdapterView.OnItemClickListener {

    final VodGridCateFragment fragment;

    VodGridCateClickListener(VodGridCateFragment vodgridcatefragment) {
        super();
        fragment = vodgridcatefragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        VodGridCateFragment.openCategory(fragment, position);
    }

}
