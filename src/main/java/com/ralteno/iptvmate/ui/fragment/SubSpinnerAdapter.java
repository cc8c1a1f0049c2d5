/*
 * Serves the fragment's programs list of ChannelProgram entries to a spinner, reading the list
 * from SubFragment on every call. Each row is the inflated TextView itself, cached in a
 * SpinnerItemHolder stored as the view tag, and shows the programme's name. getItemId returns the
 * programme id, or -1 past the end.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ChannelProgram;

/**
 * Spinner adapter over fragment.programs; its positions are the ones SubProgramSelectListener
 * reads back.
 */
final class SubSpinnerAdapter extends BaseAdapter {

    final SubFragment fragment;

    public SubSpinnerAdapter(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    public final int getCount() {
        return fragment.programs.size();
    }

    public final Object getItem(int position) {
        // An index at or past the size gives null; in a two-item list that starts at position 2.
        if (fragment.programs.size() > position) {
            ChannelProgram info = (ChannelProgram) fragment.programs.get(position);
            return info;
        }
        return null;
    }

    public final long getItemId(int position) {
        if (fragment.programs.size() > position) {
            ChannelProgram info = (ChannelProgram) fragment.programs.get(position);
            return info.id;
        }
        return -1L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View       v;
        SpinnerItemHolder holder;
        if (convertView == null) {
            v = fragment.inflater.inflate(R.layout.spinner_item_layout, null);
            holder = new SpinnerItemHolder((byte) 0);
            holder.label = (TextView) v;
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (SpinnerItemHolder) v.getTag();
        }
        ChannelProgram info = (ChannelProgram) fragment.programs.get(position);
        // A null entry leaves the label with whatever text a recycled view already had.
        if (info != null) {
            holder.label.setText(info.name);
        }
        return v;
    }
}
