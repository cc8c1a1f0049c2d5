/*
 * Backs the announcement list with the fragment's announcements, reading that list on every call
 * instead of keeping its own, so count, items and ids follow it. toggleItem flips one item's
 * expanded flag and redraws, and getView carries that flag into the row's content visibility.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralteno.iptvmate.bean.AnnounceInfo;

final class AnnounceAdapter extends BaseAdapter {
    final MyAnnounceFragment fragment;

    public AnnounceAdapter(MyAnnounceFragment fragment) {
        this.fragment = fragment;
    }

    public final void toggleItem(int position) {
        AnnounceInfo info = (AnnounceInfo) fragment.announcements.get(position);
        info.expanded = (info.expanded ? false : true);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return fragment.announcements.size();
    }

    @Override
    public final Object getItem(int position) {
        return fragment.announcements.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return ((AnnounceInfo) fragment.announcements.get(position)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AnnounceItemView view = null;
        // A new row gets its AnnounceInfo through the AnnounceItemView constructor; a recycled row
        // is refilled field by field, expanded included, so it shows this position's state rather
        // than the one it last held.
        if (convertView == null) {
            view = new AnnounceItemView(this.fragment, fragment.context,
                    (AnnounceInfo) fragment.announcements.get(position));
        } else {
            view = (AnnounceItemView) convertView;
            AnnounceInfo info = (AnnounceInfo) fragment.announcements.get(position);
            view.setTitle(info.title);
            view.setTime(info.time);
            view.setContent(info.content);
            view.setContentVisible(info.expanded);
        }
        return view;
    }
}
