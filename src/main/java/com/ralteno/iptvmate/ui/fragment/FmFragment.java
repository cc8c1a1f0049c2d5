/*
 * Shows MediaItems in a grid and opens the live player for the tapped item. onActivityCreated sets
 * up the adapter and, unless a load is already running, shows the progress bar and starts
 * FmLoadTask; finishLoading clears the loading flag so that a later load can start. The
 * ImageLoader follows the fragment's lifecycle: it is paused and resumed with the fragment, and
 * all of its requests are cancelled in onStop.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.MediaItem;
import com.ralteno.iptvmate.ui.PlayerLauncher;

import java.util.ArrayList;
import java.util.List;

public class FmFragment extends Fragment {
	
	ImageLoader helper;
	ProgressBar progressBar;
	TextView resultText;
	Activity activity;
	List items;
	FmGridAdapter adapter;
	private GridView gridView;
	Context context;
	LayoutInflater inflater;
	boolean loading;
	
	public FmFragment (){
		this.items = new ArrayList();
		this.loading = false;
	}
	
	/**
	 * Only an item with a non-empty url is opened; a null item or an empty url shows a toast
	 * instead.
	 */
	static void playItem(FmFragment fragment, int position) {
		MediaItem item = (MediaItem) fragment.items.get(position);
		if (item != null && !TextUtils.isEmpty(item.url)) {
			PlayerLauncher.openLivePlay(fragment.activity, item.id, item.name, item.url, null, 3, item.icon, false);
		} else {
			Toast.makeText(fragment.context, R.string.no_live_resource, Toast.LENGTH_SHORT).show();
		}
	}
	
	static void finishLoading(FmFragment fragment) {
		fragment.loading = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = this.getActivity();
		// The loader and the inflater are built on the application context rather than on the
		// activity.
		this.context = this.activity.getApplicationContext();
		this.helper = new ImageLoader(context);
		this.inflater = LayoutInflater.from(context);
		this.adapter = new FmGridAdapter(this, (byte) 0);
		this.gridView.setAdapter(adapter);
		// The flag stops a second FmLoadTask when onActivityCreated runs again, for example after
		// the view is recreated while a load is still running.
		if(!loading){
			loading = true;
			this.progressBar.setVisibility(View.VISIBLE);
			this.resultText.setVisibility(View.GONE);
			new FmLoadTask(this, (byte) 0).execute(new Void[0]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_fragment_layout, container, false);
        this.gridView = (GridView) view.findViewById(R.id.gridview);
        this.gridView.setOnItemClickListener(new FmItemClickListener(this));
        this.resultText = (TextView) view.findViewById(R.id.result_text);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
	}

	@Override
	public void onPause() {
		this.helper.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.helper.resume();
	}

	@Override
	public void onStop() {
		this.helper.cancelAll();
		super.onStop();
	}
	
}
