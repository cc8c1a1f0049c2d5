/*
 * Fetches the next history page when the list asks for more, unless a load is already flagged.
 * page is advanced before the task starts, so the task reads the new number.
 */
package com.ralteno.iptvmate.ui;

import com.ralteno.iptvmate.ui.widget.LoadMoreListener;

final class PlayHistoryLoadMoreListener implements LoadMoreListener {

    final PlayHistoryActivity activity;

    PlayHistoryLoadMoreListener(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onLoadMore() {
        if (!this.activity.loading) {
            this.activity.page++;
            new PlayHistoryLoadTask(this.activity).execute(new Void[0]);
        }
    }

}
