/*
 * Advances the fragment's pageIndex by one and starts a VodListLoadTask for that page, unless a
 * load is already running.
 */
package com.ralteno.iptvmate.ui.fragment;

import com.ralteno.iptvmate.ui.widget.LoadMoreListener;

final class VodListLoadMoreListener implements LoadMoreListener {

    final VodListFragment fragment;

    VodListLoadMoreListener(VodListFragment vodlistfragment) {
        super();
        fragment = vodlistfragment;
    }

    @Override
    public final void onLoadMore() {
        // The loading flag stops overlapping requests from skipping page numbers.
        if (!fragment.loading) {
            fragment.pageIndex = 1 + fragment.pageIndex;
            (new VodListLoadTask(fragment, (byte) 0)).execute(new Void[0]);
        }
    }

}
