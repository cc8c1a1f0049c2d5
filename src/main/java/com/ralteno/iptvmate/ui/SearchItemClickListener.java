/*
 * Opens playback for a tapped search result, passing a program id and the item's own id to
 * PlayerLauncher.openVodPlay.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralteno.iptvmate.bean.VodItem;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VodItem item = (VodItem) this.activity.items.get(position);
        // A parentId of 0 falls back to the item's own id.
        int programId = item.parentId != 0 ? item.parentId : item.id;
        // For example, parentId 12 with id 40 passes 12 and 40; parentId 0 with id 40 passes 40
        // twice.
        PlayerLauncher.openVodPlay(this.activity, programId, item.id);
    }

}
