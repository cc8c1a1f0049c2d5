/*
 * Fetches one page of programs for the category screen's cateId and page. The results are appended
 * to the screen's list and the adapter is refreshed.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;

import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class LoadVodTask extends AsyncTask{

    private VodCateActivity activity;

    public LoadVodTask(VodCateActivity activity){
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return IptvHttpService.getProgramsByClass(activity.context, activity.cateId, activity.page);
    }

    @Override
    protected void onPostExecute(Object result) {
        List<VodItem> data = (List<VodItem>)result;
        this.activity.listView.hideLoading();

        if (data != null){

            // An empty page marks the end of the category, once.
            if (!activity.noMore && data.size() == 0)

                VodCateActivity.markNoMore(activity);

            if (data.size() > 0) {
                activity.items.addAll(data);
                activity.adapter.notifyDataSetChanged();
            } else{
                // The page counter is raised before the request, so an empty or failed page rolls
                // it back: if page 4 fails, the next load asks for page 4 again.
                activity.page --;
            }
        }else{
            activity.page --;
        }

        // Runs on every outcome, after the list has been updated.
        VodCateActivity.finishLoading(activity);
    }
}
