/*
 * Fetches the channels of the fragment's category in the background and, back on the UI thread,
 * hides the progress bar. A non-null list, even an empty one, updates the fragment's loading and
 * loaded flags and then replaces its channels; a null result shows the no_data text instead.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class LiveListLoadTask extends AsyncTask {
    final LiveListFragment fragment;

    private LiveListLoadTask(LiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return IptvHttpService.getChannelsByClass(
                        fragment.context, fragment.category);
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<ProgramItem> list = (List<ProgramItem>) result;
        fragment.progressBar.setVisibility(View.GONE);
        if (list != null) {
            LiveListFragment.finishLoading(this.fragment);
            // markLoaded is called only while the fragment is not yet marked loaded.
            if (!fragment.loaded) {
                LiveListFragment.markLoaded(fragment);
            }
            // Clearing before addAll keeps the shared list equal to the newest result rather than
            // appending to it.
            fragment.channels.clear();
            fragment.channels.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        } else {
            fragment.resultText.setText(R.string.no_data);
            fragment.resultText.setVisibility(View.VISIBLE);
        }
    }

    LiveListLoadTask(LiveListFragment fragment, byte b) {
        this(fragment);
    }
}
