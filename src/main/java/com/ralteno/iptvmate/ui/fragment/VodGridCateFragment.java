/*
 * Shows a grid of VOD categories taken from the fragment arguments and opens VodCateActivity for
 * the tapped one, passing its id and name as extras. onCreateView finds the grid, then
 * onActivityCreated builds the image loader and adapter and copies the cate_list argument into
 * cateItems. The image loader is paused, resumed and cancelled along with the fragment's onPause,
 * onResume and onStop.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.ui.VodCateActivity;

import java.util.ArrayList;
import java.util.List;

public class VodGridCateFragment extends Fragment {
    Activity activity;
    private Context appContext;
    ImageLoader imageLoader;
    private GridView gridView;
    private VodGridCateAdapter gridAdapter;
    List cateItems = new ArrayList();
    private int cateId = -1;

    /**
     * position indexes cateItems directly, so it must lie inside that list.
     */
    static void openCategory(VodGridCateFragment fragment, int position) {
        Intent intent = new Intent(fragment.activity, VodCateActivity.class);
        CateItem item = (CateItem) fragment.cateItems.get(position);
        intent.putExtra("cate_id", item.id);
        intent.putExtra("cate_name", item.name);
        fragment.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        appContext = activity.getApplicationContext();
        imageLoader = new ImageLoader(appContext);
        gridAdapter = new VodGridCateAdapter(this, getActivity());
        gridView.setAdapter(gridAdapter);
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 when vod_cate is absent, so -1 remains only when there are no
            // arguments at all.
            cateId = args.getInt("vod_cate");
            ArrayList list = args
                    .getParcelableArrayList("cate_list");
            // A missing list keeps whatever cateItems already holds; a present one replaces it.
            if (list != null) {
                cateItems.clear();
                cateItems.addAll(list);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_grid_layout, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new VodGridCateClickListener(this));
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
        // Pending image loads are cancelled when the fragment stops, before the superclass call.
        imageLoader.cancelAll();
        super.onStop();
    }

}
