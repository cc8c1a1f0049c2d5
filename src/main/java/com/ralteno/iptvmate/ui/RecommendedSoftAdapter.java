/*
 * Binds the activity's softList to rows that show each recommended app's name, intro and icon; the
 * icon goes to the activity's loader with the item's icon value. Rows are recycled through a
 * holder kept in the view tag.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.RecommendItem;

final class RecommendedSoftAdapter extends BaseAdapter {

    final RecommendedSoftActivity activity;

    public RecommendedSoftAdapter(RecommendedSoftActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        // softList is read here without a null check, so it must exist whenever the list is shown.
        return this.activity.softList.size();
    }

    public final Object getItem(int position) {
        return this.activity.softList != null ? this.activity.softList.get(position) : null;
    }

    public final long getItemId(int position) {
        return this.activity.softList != null ? this.activity.softList.get(position).hashCode() : 0;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        RecommendedSoftViewHolder holder;
        if (view == null) {
            view = this.activity.inflater.inflate(R.layout.recommend_soft_layout_item, null);
            holder = new RecommendedSoftViewHolder();
            holder.name = (TextView) view.findViewById(R.id.app_name);
            holder.description = (TextView) view.findViewById(R.id.app_desc);
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            view.setTag(holder);
        } else {
            holder = (RecommendedSoftViewHolder) view.getTag();
        }
        RecommendItem item = (RecommendItem) this.activity.softList.get(position);
        // A null entry leaves the row's views as they were; on a recycled row that means the
        // previous item's text and icon.
        if (item != null) {
            holder.name.setText(item.name);
            holder.description.setText(item.intro);
            this.activity.loader.display(holder.icon, item.icon);
        }
        return view;
    }

}
