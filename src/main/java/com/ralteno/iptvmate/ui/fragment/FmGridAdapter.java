/*
 * Feeds the fragment's shared items list of MediaItem entries into a grid, showing each entry's
 * name and its icon loaded through the fragment's helper. The list is read on every call and not
 * copied, so FmLoadTask's refill shows up after it notifies.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.MediaItem;

final class FmGridAdapter extends BaseAdapter {

    final FmFragment fragment;

    private FmGridAdapter(FmFragment fragment) {
        this.fragment = fragment;
    }

    FmGridAdapter(FmFragment fragment, byte byte0) {
        this(fragment);
    }

    public final int getCount() {
        return fragment.items.size();
    }

    public final Object getItem(int i) {
        if (fragment.items.size() > i) {
            return fragment.items.get(i);
        } else {
            return null;
        }
    }

    /**
     * Ids come from MediaItem.id, with -1 for positions past the end.
     */
    public final long getItemId(int i) {
        if (fragment.items.size() > i) {
            return ((MediaItem) fragment.items.get(i)).id;
        } else {
            return -1;
        }
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            // Inflated with no root, and the holder is stored as the tag so recycled cells skip
            // the view lookups.
            view = fragment.inflater.inflate(R.layout.grid_item, null);
            GridItemViewHolder holder = new GridItemViewHolder((byte) 0);
            holder.imageView = (ImageView) view.findViewById(R.id.item_img);
            holder.titleView = (TextView) view.findViewById(R.id.item_title);
            view.setTag(holder);
        }
        GridItemViewHolder holder = (GridItemViewHolder) view.getTag();
        MediaItem media = (MediaItem) fragment.items.get(i);
        holder.titleView.setText(media.name);
        // The helper loads the icon into the reused image view, so each bind replaces the image
        // from the previous item.
        fragment.helper.display(holder.imageView, media.icon);
        return view;
    }
}
