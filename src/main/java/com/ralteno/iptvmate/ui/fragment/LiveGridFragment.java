/*
 * Loads live channels in the background and plays the one tapped in the grid. onCreateView finds
 * the grid, progress bar and result text and attaches the click listener. onActivityCreated then
 * builds the image loader, inflater and adapter on the application context, and starts one
 * LiveGridLoadTask, guarded by the loading flag. playChannel reads the shared channels list by
 * grid position. The image loader follows the pause, resume and stop callbacks.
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
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.ui.PlayerLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows live channels in a grid. Tapping a cell plays that channel through PlayerLauncher.
 */
public class LiveGridFragment extends Fragment {

    ProgressBar progressBar;
    TextView resultText;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    Activity activity;
    Context context;
    List channels = new ArrayList();
    /**
     * True from the moment onActivityCreated starts a load until finishLoading clears it, so
     * another onActivityCreated while it is true starts no second load.
     */
    boolean loading = false;
    LiveGridAdapter adapter;
    private GridView gridView;

    static void finishLoading(LiveGridFragment fragment) {
        // Only the flag changes here; the progress bar and result text keep whatever state they
        // have.
        fragment.loading = false;
    }

    void playChannel(int position) {
        ProgramItem channel = (ProgramItem) channels.get(position);
        // TextUtils.isEmpty is also true for null, so a null entry, a missing soundUrl or an empty
        // soundUrl all get the short toast instead of playback. An empty videoUrl alone does not
        // block playing.
        if (channel != null && !TextUtils.isEmpty(channel.soundUrl)) {
            PlayerLauncher.openLivePlay(activity, channel.id, channel.name, channel.soundUrl, channel.videoUrl, 2, channel.image, channel.hasFav);
        } else {
            Toast.makeText(context, R.string.no_live_resource, Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Toasts, the image loader and the inflater use the application context, while the player
        // is opened with the activity itself.
        context = activity.getApplicationContext();
        imageLoader = new ImageLoader(context);
        inflater = LayoutInflater.from(context);
        adapter = new LiveGridAdapter(this, (byte) 0);
        gridView.setAdapter(adapter);
        if (!loading) {
            // The flag is set before the task starts, and the result text is hidden so only the
            // progress bar shows while loading.
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.GONE);
            new LiveGridLoadTask(this, (byte) 0).execute();
        }

    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        View view = layoutinflater.inflate(R.layout.fm_fragment_layout, viewgroup, false);
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new LiveGridItemClickListener(this));
        resultText = (TextView) view.findViewById(R.id.result_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    public void onPause() {
        // imageLoader is created in onActivityCreated, so this and the resume and stop callbacks
        // assume that method has already run.
        imageLoader.pause();
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    public void onStop() {
        imageLoader.cancelAll();
        super.onStop();
    }
}
