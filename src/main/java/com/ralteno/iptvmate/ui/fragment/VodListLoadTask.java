/*
 * Fetches one page of programmes for the fragment's cateId and pageIndex in the background and
 * appends it to items. On the first successful load it clears the existing items first. An empty
 * or null page steps pageIndex back by one, so the next load-more asks for the same page again.
 * For example, a failed page 3 leaves pageIndex at 2, and the next request is page 3 again.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.List;

final class VodListLoadTask extends AsyncTask {

    final VodListFragment fragment;

    private VodListLoadTask(VodListFragment vodlistfragment) {
        super();
        fragment = vodlistfragment;
    }

    VodListLoadTask(VodListFragment vodlistfragment, byte ignored) {
        this(vodlistfragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getProgramsByClass(fragment.appContext, fragment.cateId, fragment.pageIndex);
    }

    protected final void onPostExecute(Object obj) {
        List page = (List) obj;

        fragment.listView.hideLoading();
        // Runs after every result, including failures, so a failed page does not block the next
        // load.
        VodListFragment.finishLoading(fragment);
        if (page != null) {
            if (!fragment.loadedOnce) {
                VodListFragment.markLoaded(fragment);
                fragment.items.clear();
            }

            if (page.size() > 0) {
                fragment.items.addAll(page);
                fragment.listAdapter.notifyDataSetChanged();
            } else {
                fragment.pageIndex = fragment.pageIndex - 1;
            }
        } else {
            fragment.pageIndex = fragment.pageIndex - 1;
        }

        // The empty-result view depends only on whether any items exist at all, not on what this
        // page returned.
        if (fragment.items.size() > 0) {
            fragment.resultView.setVisibility(View.GONE);
            return;
        } else {
            fragment.resultView.setVisibility(View.VISIBLE);
            return;
        }
    }

}
