/*
 * Fetches one page of the user's play history off the main thread and appends it to the list.
 * doInBackground asks IptvHttpService for the activity's current page. onPostExecute hides the
 * loading footer, then either adds the items or, if nothing came back and the list is still empty,
 * shows the no-data message.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.bean.SoftwareInfo;

import java.util.List;

final class PlayHistoryLoadTask extends AsyncTask<Void, Void, List<SoftwareInfo>> {

    final PlayHistoryActivity activity;

    PlayHistoryLoadTask(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    protected final List<SoftwareInfo> doInBackground(Void... voids) {
        return IptvHttpService.getUserBehaviors(this.activity.appContext, this.activity.page);
    }

    protected final void onCancelled() {
        this.activity.listView.hideLoading();
    }

    protected final void onPostExecute(List<SoftwareInfo> items) {
        this.activity.listView.hideLoading();
        if (items == null || items.size() <= 0) {
            // An empty page after earlier pages leaves the existing list as it is, with no
            // message.
            if (this.activity.historyItems.size() <= 0) {
                this.activity.resultView.setText(R.string.no_data);
                this.activity.resultView.setVisibility(View.VISIBLE);
            }
            return;
        }
        PlayHistoryActivity.hideEmptyView(this.activity);
        // Appends, so pages accumulate. hideLoading runs on every outcome, including cancel.
        this.activity.historyItems.addAll(items);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.resultView.setVisibility(View.GONE);
    }

}
