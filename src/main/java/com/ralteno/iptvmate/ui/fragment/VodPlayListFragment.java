/*
 * Lists the episodes of a VOD item from the episode_items argument and marks which one is playing
 * through each item's isPlaying flag. onAttach requires the host activity to implement
 * IndexSelectCallback and keeps it, onCreateView finds the list and empty view, and
 * onActivityCreated fills them, marking the first episode as playing. selectEpisode moves that
 * mark later.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodEpisodeItem;

import java.util.ArrayList;
import java.util.List;

public class VodPlayListFragment extends Fragment {
    private Activity activity;
    Context appContext;
    private ListView episodeList;
    private TextView emptyView;
    private VodEpisodeAdapter episodeAdapter;
    List episodes = new ArrayList();
    /**
     * The host activity, cast in onAttach.
     */
    IndexSelectCallback callback;
    /**
     * Read from resources in onActivityCreated; zero until then.
     */
    int normalColor = 0;
    int highlightColor = 0;
    
    
    /**
     * Sets isPlaying on the episode at index current and clears it on every other one, then
     * redraws; an out of range index clears them all. Example: with three episodes and current 1,
     * only the second is marked.
     */
    public final void selectEpisode(int current) {
        if (episodes != null && episodes.size() > 0) {
            for (int i = 0; i < episodes.size(); i++) {
                if (i == current) {
                    ((VodEpisodeItem)episodes.get(i)).isPlaying = true;
                } else {
                    ((VodEpisodeItem)episodes.get(i)).isPlaying = false;
                }
               
            }
            episodeAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        appContext = activity.getApplicationContext();
        normalColor = getResources().getColor(R.color.normal);
        highlightColor = getResources().getColor(R.color.highlight);
        episodeAdapter = new VodEpisodeAdapter(this);
        episodeList.setAdapter(episodeAdapter);
        episodeList.setOnItemClickListener(new VodPlayListClickListener(this));
        Bundle args = getArguments();
        // Without arguments, neither view's visibility is changed.
        if (args != null ) {
            List list = args.getParcelableArrayList("episode_items");
           
            // Only a non-empty list is shown; a missing or empty one shows the empty view and
            // hides the list.
            if (list != null && list.size() > 0) {
                VodEpisodeItem item = (VodEpisodeItem)list.get(0);
                item.isPlaying = true;
                episodes.clear();
                episodes.addAll(list);
                episodeAdapter.notifyDataSetChanged();
                episodeList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                episodeList.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_play_list_layout, container, false);
        episodeList = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.result_view);
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (IndexSelectCallback) activity;
        } catch (ClassCastException e) {
            // A host that does not implement the callback fails at attach time, with the
            // activity's text in the message.
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
}
