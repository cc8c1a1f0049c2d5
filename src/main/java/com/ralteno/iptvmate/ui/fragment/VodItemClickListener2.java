package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to the fragment by position; the row id is not used.
 */
final class VodItemClickListener2 implements AdapterView.OnItemClickListener {

    final VodFragment fragment;

    VodItemClickListener2(VodFragment vodfragment) {
        super();
        fragment = vodfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        VodFragment.selectCategory(fragment, position);
    }

}
