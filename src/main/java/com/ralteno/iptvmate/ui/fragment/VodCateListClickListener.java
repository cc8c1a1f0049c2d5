package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap in the category strip to selectCategory by position; the row id is not used.
 */
final class VodCateListClickListener implements AdapterView.OnItemClickListener {

    final VodFragment fragment;

    VodCateListClickListener(VodFragment vodfragment) {
        super();
        fragment = vodfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        VodFragment.selectCategory(fragment, position);
    }

}
