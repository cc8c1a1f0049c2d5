/*
 * Asks IptvHttpService for channels with class -1 in the background, then on the UI thread hides
 * the progress bar and either replaces the fragment's channel list or shows the result text. Both
 * outcomes end with finishLoading on the fragment.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class LiveGridLoadTask extends AsyncTask {
    final LiveGridFragment fragment;

    private LiveGridLoadTask(LiveGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return IptvHttpService.getChannelsByClass(this.fragment.context, -1);
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<ProgramItem> list = (List<ProgramItem>) result;
        this.fragment.progressBar.setVisibility(View.GONE);
        // A null or empty result leaves the old channels in place and only shows the result text.
        if (list != null && list.size() > 0) {
            this.fragment.channels.clear();
            this.fragment.channels.addAll(list);
            this.fragment.adapter.notifyDataSetChanged();
        } else {
            this.fragment.resultText.setVisibility(View.VISIBLE);
        }
        LiveGridFragment.finishLoading(this.fragment);
    }

    LiveGridLoadTask(LiveGridFragment fragment, byte b2) {
        this(fragment);
    }
}
