/*
 * Fetches the channel programme groups in the background, fills the fragment's channels list with
 * them and notifies channelAdapter. A null result only makes resultText visible and leaves
 * channels as they were.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class SubLoadSpinnerTask extends AsyncTask {

    final SubFragment fragment;

    private SubLoadSpinnerTask(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    SubLoadSpinnerTask(SubFragment subfragment, byte ignored) {
        this(subfragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getChannelProgs(fragment.context);
    }

    protected final void onPostExecute(Object obj) {
        List channels = (List) obj;
        // The progress bar is hidden for both outcomes, before the null check.
        fragment.progressBar.setVisibility(View.GONE);
        if (channels != null) {
            fragment.finishDialogLoading();
            // The dialog is marked loaded here only while loaded is false.
            if (!fragment.loaded) {
                fragment.markDialogLoaded();
            }
            fragment.channels.clear();
            fragment.channels.addAll(channels);
            fragment.channelAdapter.notifyDataSetChanged();
        } else {
            fragment.resultText.setVisibility(View.VISIBLE);
            return;
        }
    }

}
