/*
 * Feeds the fragment's channels list of ClassGroup entries to a spinner, and each row is a single
 * TextView showing the group's name. The list is read from SubFragment on every call, so refilling
 * channels and then calling notifyDataSetChanged updates the spinner. Rows are recycled through a
 * SpinnerItemHolder kept in the view tag.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ClassGroup;

final class SubDateSpinnerAdapter extends BaseAdapter {

    final SubFragment fragment;

    public SubDateSpinnerAdapter(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    public final int getCount() {
        return fragment.channels.size();
    }

    public final Object getItem(int position) {
        if (fragment.channels.size() > position) {
            return fragment.channels.get(position);
        }
        return null;
    }

    public final long getItemId(int position) {
        if (fragment.channels.size() > position) {
            ClassGroup  group = (ClassGroup) fragment.channels.get(position);
            return group.id;
        }
        return -1L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View       v;
        SpinnerItemHolder h;
        if (convertView == null) {
            v = fragment.inflater.inflate(R.layout.spinner_item_layout, null);
            h = new SpinnerItemHolder((byte) 0);
            // The inflated root is used as the label itself, so the cast requires
            // spinner_item_layout's root to be a TextView.
            h.label = ((TextView) v);
            v.setTag(h);
        } else {
            v = convertView;
            h = ((SpinnerItemHolder) v.getTag());
        }
        ClassGroup  channel = (ClassGroup ) fragment.channels.get(position);
        // A null entry leaves a recycled row showing its previous text.
        if (channel != null) {
            h.label.setText(channel.name);
        }
        return v;
    }
}
