/*
 * Requests the next page of search results unless a load is already running. page is advanced
 * before SearchTask starts, so the task reads the new page.
 */
package com.ralteno.iptvmate.ui;

import com.ralteno.iptvmate.ui.widget.LoadMoreListener;

final class SearchLoadMoreListener implements LoadMoreListener {

    final SearchActivity activity;

    SearchLoadMoreListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onLoadMore() {
        if (!this.activity.loading) {
            this.activity.page++;
            new SearchTask(this.activity).execute(new Void[0]);
        }
    }

}
