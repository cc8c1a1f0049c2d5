/*
 * Hands the position of a tapped row to VodListFragment.openItem; the view and the row id go
 * unused.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class VodListItemClickListener implements AdapterView.OnItemClickListener {

    final VodListFragment fragment;

    VodListItemClickListener(VodListFragment vodlistfragment) {
        super();
        fragment = vodlistfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        VodListFragment.openItem(fragment, position);
    }

}
