package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AbsListView;

final class RecommendedSoftScrollListener implements AbsListView.OnScrollListener {

    final RecommendedSoftActivity activity;
    private int firstVisibleItem;
    private int lastVisibleItem;

    public RecommendedSoftScrollListener(RecommendedSoftActivity activity) {
        this.activity = activity;
        this.firstVisibleItem = 0;
        this.lastVisibleItem = 0;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Index of the last visible row, e.g. first 10 with 8 visible gives 17.
        this.lastVisibleItem = (firstVisibleItem + visibleItemCount) - 1;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling is idle, the last visible row sits just past the loaded
        // items, the list is off the top, and no load is running.
        if (scrollState == SCROLL_STATE_IDLE && this.lastVisibleItem == this.activity.offset && this.firstVisibleItem > 0 && !this.activity.loading) {
            this.activity.loading = true;
            this.activity.footerView.setVisibility(View.VISIBLE);
            new RecommendedSoftLoadTask(this.activity).execute(new String[]{""});
        }
    }

}
