/*
 * On a tap on a history row, reads the item at that position and calls the activity's static
 * openHistoryItem, which takes no arguments.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

final class PlayHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final PlayHistoryActivity activity;

    PlayHistoryItemClickListener(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.historyItems.get(position);
        PlayHistoryActivity.openHistoryItem();
    }

}
