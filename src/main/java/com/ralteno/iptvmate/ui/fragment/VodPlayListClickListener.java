/*
 * On a row tap, reports the position to the fragment's IndexSelectCallback and then calls
 * selectEpisode with it. When no callback is set, the tap does nothing.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class VodPlayListClickListener implements AdapterView.OnItemClickListener {

    final VodPlayListFragment fragment;

    VodPlayListClickListener(VodPlayListFragment vodplaylistfragment) {
        super();
        fragment = vodplaylistfragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (fragment.callback != null) {
            fragment.callback.onIndexSelected(position);
            fragment.selectEpisode(position);
        }
    }

}
