/*
 * Lists the play list fragment's episodes in the live schedule's row layout, showing each
 * episode's name and, in the second text view, its formatted time or an unknown label. The episode
 * flagged as playing is drawn in the highlight color and the others in the normal color. The
 * episode list is read from the fragment on every call, and a null list counts as empty.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodEpisodeItem;
import com.ralteno.iptvmate.util2.AppUtil;

import java.util.Date;

final class VodEpisodeAdapter extends BaseAdapter {

    final VodPlayListFragment fragment;
    private LayoutInflater inflater;

    public VodEpisodeAdapter(VodPlayListFragment fragment) {
        this.fragment = fragment;
        // Built once from the fragment's app context and reused for every row.
        inflater = LayoutInflater.from(fragment.appContext);
    }

    public final int getCount() {
        return fragment.episodes != null ? fragment.episodes.size() : 0;
    }

    public final Object getItem(int position) {
        if (fragment.episodes != null && fragment.episodes.size() > position)
            return fragment.episodes.get(position);
        else
            return null;
    }

    /**
     * Ids come from VodEpisodeItem.id, with -1 when the list is null or the position is past the
     * end.
     */
    public final long getItemId(int position) {
        if (fragment.episodes != null && fragment.episodes.size() > position)
            return ((VodEpisodeItem) fragment.episodes.get(position)).id;
        else
            return -1L;
    }

    public final View getView(int position, View convertView,
            ViewGroup parent) {
        View view = convertView;
        EpisodeViewHolder holder;
        if (view == null) {
            // Only the name and relisten views are looked up; the layout's replay view is left as
            // inflated.
            view = inflater.inflate(R.layout.live_play_schedule_item, null);
            holder = new EpisodeViewHolder((byte) 0);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            holder.relistenView = (TextView) view.findViewById(R.id.item_relisten);
            view.setTag(holder);
        } else {
            holder = (EpisodeViewHolder) view.getTag();
        }
        VodEpisodeItem item = (VodEpisodeItem) fragment.episodes.get(position);
        holder.nameView.setText(item.name);
        // A time of zero or less means no known time, so the unknown label is shown.
        if (item.time > 0L) {
            holder.relistenView.setText(AppUtil.formatDate(new Date(item.time)));
        } else {
            holder.relistenView.setText(R.string.unknown);
        }
        // Both colors are set on every bind, so a recycled row never keeps the previous episode's
        // highlight.
        if (item.isPlaying) {
            holder.nameView.setTextColor(fragment.highlightColor);
            holder.relistenView.setTextColor(fragment.highlightColor);
        } else {
            holder.nameView.setTextColor(fragment.normalColor);
            holder.relistenView.setTextColor(fragment.normalColor);
        }
        return view;
    }
}
