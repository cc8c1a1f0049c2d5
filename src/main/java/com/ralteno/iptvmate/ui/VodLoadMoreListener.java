/*
 * Starts loading the next category page when the list asks for more, unless a load is already
 * running.
 */
package com.ralteno.iptvmate.ui;

import com.ralteno.iptvmate.ui.widget.LoadMoreListener;

final class VodLoadMoreListener implements LoadMoreListener {

    private VodCateActivity activity;

    public VodLoadMoreListener(VodCateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onLoadMore(){
        if (!activity.loading){
            // Set before the task starts, so repeated scroll events don't launch a second request.
            activity.loading = true;
            activity.page ++;
            new LoadVodTask(activity).execute(new String[0]);
        }
    }
}
