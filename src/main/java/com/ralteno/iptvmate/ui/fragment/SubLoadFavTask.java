/*
 * Fetches the subscription list in the background and, back on the main thread, replaces subItems
 * with it and sets rowCount to its size. When the fetch returns null, the old items stay in place.
 * markLoaded is skipped while dialogLoaded is already set.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class SubLoadFavTask extends AsyncTask {

    final SubFragment fragment;

    private SubLoadFavTask(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    SubLoadFavTask(SubFragment subfragment, byte ignored) {
        this(subfragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getSubscribes(fragment.context);
    }

    protected final void onPostExecute(Object obj) {
        List result = (List) obj;
        // All UI work is skipped once the fragment is detached from its activity.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        // Reset first, so a failed fetch reports zero rows even though subItems keeps its earlier
        // contents.
        fragment.rowCount = 0;
        if (result != null) {
            fragment.rowCount = result.size();

            fragment.finishLoading();
            // The list is marked loaded here only while dialogLoaded is false.
            if (!fragment.dialogLoaded) {
                fragment.markLoaded();
            }
            fragment.subItems.clear();
            fragment.subItems.addAll(result);
            fragment.adapter.notifyDataSetChanged();
        }

        // Runs on failure too, so the text and edit button always reflect rowCount.
        fragment.resultText.setText(fragment.getString(R.string.sub_result,
                new Object[] { Integer.valueOf(fragment.rowCount) }));
        fragment.updateEditButton();
    }

}
