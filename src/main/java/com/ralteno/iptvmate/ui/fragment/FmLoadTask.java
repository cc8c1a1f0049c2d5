/*
 * Fetches the channel list off the main thread through IptvHttpService.getFmChannels, then on the
 * main thread hides the progress bar. A non-empty result replaces the fragment's items and
 * refreshes the adapter. A null or empty result keeps the old items and shows the result text.
 * finishLoading runs in both cases.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class FmLoadTask extends AsyncTask {

    final FmFragment fragment;

    private FmLoadTask(FmFragment fragment) {
        super();
        this.fragment = fragment;
    }

    FmLoadTask(FmFragment fragment, byte byte0) {
        this(fragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getFmChannels(fragment.context);
    }

    protected final void onPostExecute(Object obj) {
        List result = (List) obj;
        fragment.progressBar.setVisibility(View.GONE);
        if (result != null && result.size() > 0) {
            fragment.items.clear();
            fragment.items.addAll(result);
            fragment.adapter.notifyDataSetChanged();
        } else {
            fragment.resultText.setVisibility(View.VISIBLE);
        }
        FmFragment.finishLoading(fragment);
    }
}
