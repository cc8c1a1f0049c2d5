/*
 * Loads one page of recommended software from ServerApi in the background and appends it to the
 * activity's list. It then picks either the list or the empty-result view to show, and always
 * clears the loading flag at the end.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.net.ServerApi;
import com.ralteno.iptvmate.bean.RecommendItem;

import java.util.List;

final class RecommendedSoftLoadTask extends AsyncTask<String, Integer, List<RecommendItem>> {

    final RecommendedSoftActivity activity;

    RecommendedSoftLoadTask(RecommendedSoftActivity activity) {
        this.activity = activity;
    }

    protected final List<RecommendItem> doInBackground(String... params) {
        return ServerApi.fetchSoftwareList(this.activity.appContext, this.activity.page);
    }

    protected final void onPostExecute(List<RecommendItem> items) {
        this.activity.footerView.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            this.activity.softList.addAll(items);
            this.activity.adapter.notifyDataSetChanged();
            // offset tracks the loaded count. page moves on only after a non-empty result, so an
            // empty or failed fetch retries the same page next time.
            this.activity.offset = this.activity.softList.size();
            this.activity.page = this.activity.page + 1;
        }
        // With zero or one loaded item the result view replaces the list; for example, an offset
        // of 1 hides the list.
        if (this.activity.offset <= 1) {
            this.activity.listView.setVisibility(View.GONE);
            this.activity.resultView.setVisibility(View.VISIBLE);
        } else {
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.resultView.setVisibility(View.GONE);
        }
        this.activity.loading = false;
    }

}
