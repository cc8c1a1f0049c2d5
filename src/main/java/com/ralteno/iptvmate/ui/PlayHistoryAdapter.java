/*
 * Feeds the play history list from the activity's historyItems. Each row shows the entry's name,
 * its time, and its type and action as labels looked up in the activity's static maps. Rows are
 * recycled through a view holder kept in the view's tag, and the list is read live, so changes
 * show after notifyDataSetChanged.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.SoftwareInfo;

final class PlayHistoryAdapter extends BaseAdapter {

    final PlayHistoryActivity activity;

    PlayHistoryAdapter(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        return this.activity.historyItems.size();
    }

    public final Object getItem(int i) {
        // An index at or past the end gives null instead of throwing.
        return this.activity.historyItems.size() > i ? this.activity.historyItems.get(i) : null;
    }

    public final long getItemId(int i) {
        // An index at or past the end gives the id -1.
        return this.activity.historyItems.size() > i ? ((SoftwareInfo) this.activity.historyItems.get(i)).id : -1;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        PlayHistoryViewHolder viewHolder;
        // A new row is inflated and its child views are cached once; a recycled row reuses the
        // cached holder and skips findViewById.
        if (view == null) {
            view = this.activity.inflater.inflate(R.layout.history_list_item, null);
            viewHolder = new PlayHistoryViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.item_img);
            viewHolder.title = (TextView) view.findViewById(R.id.program_title);
            viewHolder.type = (TextView) view.findViewById(R.id.type);
            viewHolder.action = (TextView) view.findViewById(R.id.action);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PlayHistoryViewHolder) view.getTag();
        }
        // Unlike getItem, this line has no bounds check, so position must be inside the list.
        SoftwareInfo info = (SoftwareInfo) this.activity.historyItems.get(position);
        viewHolder.title.setText(info.name);
        // type is the key into videoTypeNames and action the key into actionNames. A missing key
        // gives an empty label.
        viewHolder.type.setText((CharSequence) PlayHistoryActivity.videoTypeNames.get(Integer.valueOf(info.type)));
        viewHolder.action.setText((CharSequence) PlayHistoryActivity.actionNames.get(Integer.valueOf(info.action)));
        viewHolder.time.setText(info.time);
        return view;
    }

}
