/*
 * Loads the VOD program detail for the activity's vodId in the background. On the UI thread it
 * copies the result into VodListActivity: the detail field, the actor and director labels, and the
 * shared episodes list read by the list adapter. A null result changes nothing.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodProgramInfo;
import com.ralteno.iptvmate.net.IptvHttpService;

/**
 *this class is loading 点播节目详情
 */
final class VodDetailLoadTask extends AsyncTask {
    final VodListActivity activity;

    private VodDetailLoadTask(VodListActivity vodlistactivity) {
        super();
        this.activity = vodlistactivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return IptvHttpService.getProgDetail(activity.context, activity.vodId);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        VodProgramInfo detail = (VodProgramInfo)obj;
        if(detail != null) {
            activity.detail = detail;
            // markLoading runs first, and finishFetching is called only if the activity's loading
            // flag is false afterwards.
            VodListActivity.markLoading(activity);
            if(!activity.loading)
                VodListActivity.finishFetching(activity);
            String actor = detail.actor;
            String director;
            // A null or empty actor or director shows the unknown string instead: for example,
            // director "" gives the director label filled with the unknown text.
            if(TextUtils.isEmpty(actor))
                actor = activity.getString(R.string.unknown);
            director = detail.director;
            if(TextUtils.isEmpty(director))
                director = activity.getString(R.string.unknown);
            activity.actorView.setText(activity.getString(R.string.actor, actor));
            activity.directorView.setText(activity.getString(R.string.director, director));
            // Episodes are cleared on every successful load, but notifyDataSetChanged is called
            // only when a subList was added.
            activity.episodes.clear();
            if(detail.subList != null) {
                activity.episodes.addAll(detail.subList);
                activity.dataSource.notifyDataSetChanged();
            }
        }
    }

    VodDetailLoadTask(VodListActivity vodlistactivity, byte byte0) {
        this(vodlistactivity);
    }
}
