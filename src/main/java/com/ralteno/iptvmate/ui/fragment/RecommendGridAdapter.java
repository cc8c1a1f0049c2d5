/*
 * Adapts one channel group's list of VodItem entries to a row's grid, showing each item's name and
 * its image loaded through the fragment's helper. The list is held by reference, not copied, and a
 * null list shows as an empty grid.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodItem;

import java.util.List;

final class RecommendGridAdapter extends BaseAdapter {

    final HomePageListFragment fragment;
    private List items;

    public RecommendGridAdapter(HomePageListFragment fragment,
            List items) {
        this.items = null;
        this.fragment = fragment;
        this.items = items;
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Ids come from VodItem.id, with -1 for positions past the end.
     */
    public final long getItemId(int position) {
        if (items.size() > position) {
            return ((VodItem) items.get(position)).id;
        } else {
            return -1L;
        }
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HpGridViewHolder holder;
        // Cells are inflated with no root, and their holder is stored as the tag so recycled cells
        // skip the lookups.
        if (view == null) {
            view = LayoutInflater.from(fragment.activity).inflate(R.layout.hp_grid_item, null);
            holder = new HpGridViewHolder((byte) 0);
            holder.imageView = (ImageView) view.findViewById(R.id.item_img);
            holder.titleView = (TextView) view.findViewById(R.id.item_title);
            view.setTag(holder);
        } else {
            holder = (HpGridViewHolder) view.getTag();
        }
        VodItem item = (VodItem) items.get(position);
        holder.titleView.setText(item.name);
        // The helper loads the item's image into the reused image view on every bind.
        fragment.helper.display(holder.imageView, item.image);
        return view;
    }
}
