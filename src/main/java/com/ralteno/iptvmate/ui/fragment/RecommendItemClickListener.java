/*
 * Opens the VOD player for a tapped recommended item. It looks the item up in the row's own grid
 * adapter, picks its category, and passes the category and item id to PlayerLauncher.openVodPlay
 * with the fragment's activity.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.ui.PlayerLauncher;

final class RecommendItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final HomePageListAdapter adapter;
    private final RecommendGridAdapter gridAdapter;

    RecommendItemClickListener(HomePageListAdapter homepagelistadapter,
            RecommendGridAdapter recommendadapter) {
        adapter = homepagelistadapter;
        gridAdapter = recommendadapter;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the tapped row's grid adapter, not the home page list.
        VodItem item = (VodItem) gridAdapter.getItem(position);
        // A parentId of 0 means the item's own id is used as category; example: parentId 0, id 7 opens
        // category 7.
        int category = item.parentId != 0 ? item.parentId : item.id;

        PlayerLauncher.openVodPlay(
                adapter.fragment.activity, category, item.id);
    }
}
