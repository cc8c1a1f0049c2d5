/*
 * Fills a grid of channels from the fragment's channels list, reading it on every call. Each cell
 * is inflated once and keeps a LiveGridViewHolder in its tag, so recycled cells skip the view
 * lookups. The title comes from the channel's name, and the icon is handed to the fragment's image
 * loader with the channel's image.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ProgramItem;

final class LiveGridAdapter extends BaseAdapter {
    final LiveGridFragment fragment;

    private LiveGridAdapter(LiveGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return fragment.channels.size();
    }

    @Override
    public final Object getItem(int position) {
        ProgramItem prog = null;
        // Positions past the end give null instead of throwing.
        if (fragment.channels.size() > position) {
            prog = (ProgramItem) this.fragment.channels.get(position);
        }
        return prog;
    }

    @Override
    public final long getItemId(int position) {
        // Out of range positions give the id -1.
        int id = -1;
        if (fragment.channels.size() > position) {
            id = ((ProgramItem) this.fragment.channels.get(position)).id;
        }
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LiveGridViewHolder holder = null;
        if (convertView == null) {
            convertView = this.fragment.inflater.inflate(R.layout.grid_item, null);
            holder = new LiveGridViewHolder((byte) 0);
            holder.iconView = ((ImageView) convertView
                    .findViewById(R.id.item_img));
            holder.titleView = ((TextView) convertView
                    .findViewById(R.id.item_title));
            convertView.setTag(holder);
        } else {
            holder = (LiveGridViewHolder) convertView.getTag();
        }
        ProgramItem item = (ProgramItem) this.fragment.channels.get(position);
        // A null entry is skipped, so the cell's views keep whatever they showed before.
        if (item != null) {
            holder.titleView.setText(item.name);
            this.fragment.imageLoader.display(holder.iconView, item.image);
        }
        return convertView;
    }

    /**
     * Package-visible route to the private constructor; the byte value is not read.
     */
    LiveGridAdapter(LiveGridFragment fragment, byte b2) {
        this(fragment);
    }
}
