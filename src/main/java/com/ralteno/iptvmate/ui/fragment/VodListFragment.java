/*
 * Shows a paged list of VOD items for one category and opens the player for the tapped item.
 * onActivityCreated builds the image loader and adapter, reads the category from the arguments and
 * starts a VodListLoadTask when no load is running and the category is 0 or more. The list also
 * gets a VodListLoadMoreListener and a VodListItemClickListener, and the loading and loadedOnce
 * flags are cleared and set through the static helpers finishLoading and markLoaded.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.ui.PlayerLauncher;
import com.ralteno.iptvmate.ui.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class VodListFragment extends Fragment {
    Activity activity;
    Context appContext;
    ImageLoader imageLoader;
    LoadMoreListView listView;
    TextView resultView;
    VodItemAdapter listAdapter;
    List items = new ArrayList();
    boolean loadedOnce = false;
    boolean loading = false;
    /**
     * Stays -1 without arguments, which blocks the first load; with arguments but no vod_cate,
     * getInt gives 0.
     */
    int cateId = -1;
    int pageIndex = 1;

    // Opens the item's parent entry when it has one, otherwise the item itself.
    static void openItem(VodListFragment fragment, int position) {
        VodItem item = (VodItem) fragment.items.get(position);
        // Example: an item with parentId 12 and id 30 opens as (12, 30); with parentId 0 it opens
        // as (30, 30).
        int id = item.parentId != 0 ? item.parentId : item.id;
        PlayerLauncher.openVodPlay(fragment.activity, id, item.id);
    }

    static void finishLoading(VodListFragment fragment) {
        fragment.loading = false;
    }

    static void markLoaded(VodListFragment fragment) {
        fragment.loadedOnce = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        appContext = activity.getApplicationContext();
        imageLoader = new ImageLoader(appContext);
        listAdapter = new VodItemAdapter(this, getActivity());
        listView.setAdapter(listAdapter);
        Bundle args = getArguments();
        if (args != null) {
            cateId = args.getInt("vod_cate");
        }
        // Cleared on every activity creation, and the pages start again at 1, so a list page that
        // comes back is reloaded from its first page. Only markLoaded sets loadedOnce again.
        loadedOnce = false;
        pageIndex = 1;
        // With no arguments cateId stays -1 and no request is made; the loading flag keeps a
        // second task from starting while one runs.
        if (!loading && cateId >= 0) {
            loading = true;
            new VodListLoadTask(this, (byte) 0).execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_list_layout,
                container, false);
        resultView = (TextView) view.findViewById(R.id.result_view);
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        listView.setOnLoadMoreListener(new VodListLoadMoreListener(this));
        listView.setOnItemClickListener(new VodListItemClickListener(this));
        return view;
    }

    @Override
    public void onPause() {
        imageLoader.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    public void onStop() {
        // Queued image loads are dropped on stop, whereas onPause only pauses the loader for
        // onResume to restart.
        imageLoader.cancelAll();
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
