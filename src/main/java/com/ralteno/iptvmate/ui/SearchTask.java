/*
 * Runs one page of a keyword search in the background and merges it into the search screen.
 * Results are appended, the adapter is refreshed and the result count is shown. The loading
 * indicator is hidden when the task completes or is cancelled.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class SearchTask extends AsyncTask{

    private  SearchActivity activity;

    public SearchTask(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {

        List data = (List)result;
        activity.listView.hideLoading();
        if (data != null && data.size() > 0) {

            // If setHasMore leaves hasMore set, the earlier results are dropped before this page
            // is added. The flag is then cleared so later pages append.
            activity.setHasMore();
            if (activity.hasMore) {
                activity.items.clear();
                activity.hasMore = false;
            }

            this.activity.items.addAll(data);
            this.activity.adapter.notifyDataSetChanged();
            // The count covers all listed items; for example, two pages of 20 show 40.
            activity.resultView.setText(activity.getString(R.string.search_result, activity.items.size()));
        } else {
            // An empty or failed first page drops the results of the keyword before; on a later
            // page earlier results stay. "no data" shows only when nothing is listed.
            if (activity.page == 1) {
                activity.items.clear();
                activity.adapter.notifyDataSetChanged();
            }
            if (activity.items.size() <= 0) {
                activity.resultView.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return IptvHttpService.searchPrograms(activity.appContext, activity.keyword, activity.page);
    }

    @Override
    protected void onCancelled() {
        activity.listView.hideLoading();
    }
}
