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
        // A programId of 0 falls back to the item's own id.
        int programId = item.programId != 0 ? item.programId : item.id;
        DelayExitScheduler.openVodPlay(this.activity, programId, item.id);
    }

}
