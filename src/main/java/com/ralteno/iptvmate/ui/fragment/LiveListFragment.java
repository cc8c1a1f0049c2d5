/*
 * Lists the live channels of one category and opens a detail screen for the tapped channel. The
 * category comes from the "live_cate" argument read in onActivityCreated. loadData starts a
 * LiveListLoadTask only once that category is known, nothing has loaded yet and no load is
 * running. markLoaded sets loaded and finishLoading clears loading. openDetail passes a channel
 * and its primary schedule to LiveDetailActivity as intent extras.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ChannelProgram;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.ui.LiveDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends Fragment {

    ProgressBar progressBar;
    TextView resultText;
    List channels = new ArrayList();
    boolean loaded = false;
    boolean loading = false;
    LiveListAdapter adapter;
    Activity activity;
    Context context;
    ImageLoader imageLoader;
    /**
     * Stays -1 until onActivityCreated reads the arguments, and loadData does nothing while it is
     * -1. If arguments exist but lack "live_cate", getInt returns 0, so the category becomes 0
     * rather than -1.
     */
    int category = -1;
    private ListView listView;

    static void finishLoading(LiveListFragment fragment) {
        fragment.loading = false;
    }

    static void markLoaded(LiveListFragment fragment) {
        fragment.loaded = true;
    }

    void openDetail(int position) {
        ProgramItem channel = (ProgramItem) channels.get(position);
        // A null entry or a channel without a primary schedule opens nothing. schedule_id and
        // program_name come from the schedule; the ids, names and URLs come from the channel.
        if (channel != null) {
            ChannelProgram schedule = channel.primary;
            if (schedule != null) {
                Intent intent = new Intent(activity, LiveDetailActivity.class);
                intent.putExtra("schedule_id", schedule.id);
                intent.putExtra("channel_id", channel.id);
                intent.putExtra("program_name", schedule.name);
                intent.putExtra("channel_name", channel.name);
                intent.putExtra("sound_url", channel.soundUrl);
                intent.putExtra("video_url", channel.videoUrl);
                startActivity(intent);
            }
        }
    }

    public final void loadData() {
        // Can be called repeatedly. It returns without work after a completed load, before the
        // category is known, or while a load runs.
        if (loaded)
            return;
        if (category == -1 || loading)
            return;
        // This touches views from onCreateView, so it needs the view to exist.
        progressBar.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        new LiveListLoadTask(this, (byte) 0).execute("");
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        imageLoader = new ImageLoader(context);
        // The adapter gets both the fragment and the activity, unlike the image loader, which gets
        // the application context.
        adapter = new LiveListAdapter(this, activity);
        listView.setAdapter(adapter);
        Bundle arguments = getArguments();
        if (arguments != null)
            category = arguments.getInt("live_cate");
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        View view = layoutinflater.inflate(R.layout.fragment_live_list_layout, viewgroup, false);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new LiveListItemClickListener(this));
        resultText = (TextView) view.findViewById(R.id.result_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        // imageLoader exists only after onActivityCreated, so the pause, resume and stop callbacks
        // depend on that order.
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
