/*
 * Adapts VodListActivity's episodes list to a list view. The count, the items and the row contents
 * are read from that shared list on every call, so changes made to it appear once
 * notifyDataSetChanged is called. Each row is inflated from vod_expand_item_view2 only when there
 * is none to recycle. Its text views are cached in an EpisodeViewHolder stored as the view's tag
 * and reused when the list hands the row back.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodEpisodeItem;

final class EpisodeListAdapter extends BaseAdapter {
    final VodListActivity activity;

    private EpisodeListAdapter(VodListActivity vodlistactivity) {
        super();
        this.activity = vodlistactivity;
    }

    @Override
    public final int getCount() {
        return activity.episodes.size();
    }

    @Override
    public final Object getItem(int i) {
        return activity.episodes.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so an id identifies an episode only while the list order
        // stays the same.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        EpisodeViewHolder episodeviewholder;
        // A null convertView means there is no row to recycle, so a row is inflated and gets a new
        // holder. Otherwise the holder set as the tag here is reused, which avoids repeated
        // findViewById calls.
        if(view == null) {
            view = activity.inflater.inflate(R.layout.vod_expand_item_view2, null);
            episodeviewholder = new EpisodeViewHolder((byte)0);
            episodeviewholder.titleView = (TextView)view.findViewById(R.id.title_view);
            episodeviewholder.timeView = (TextView)view.findViewById(R.id.time_view);
            episodeviewholder.playCountView = (TextView)view.findViewById(R.id.play_count);
            episodeviewholder.commentCountView = (TextView)view.findViewById(R.id.comment_count);
            view.setTag(episodeviewholder);
        } else {
            episodeviewholder = (EpisodeViewHolder)view.getTag();
        }
        // The counts are formatted through string resources: for example, playCount 12 fills the
        // play_count string's placeholder with 12.
        VodEpisodeItem vodepisodeitem = (VodEpisodeItem)activity.episodes.get(i);
        episodeviewholder.titleView.setText(vodepisodeitem.name);
        episodeviewholder.playCountView.setText(activity.getString(R.string.play_count, new Object[] {
            Integer.valueOf(vodepisodeitem.playCount)
        }));
        episodeviewholder.commentCountView.setText(activity.getString(R.string.comment_count, new Object[] {
            Integer.valueOf(vodepisodeitem.comments)
        }));
        return view;
    }

    /**
     * Package-visible constructor that ignores its byte argument and only forwards to the private
     * one.
     */
    EpisodeListAdapter(VodListActivity vodlistactivity, byte byte0) {
        this(vodlistactivity);
    }
}
