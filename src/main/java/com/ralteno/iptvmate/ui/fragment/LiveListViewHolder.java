/*
 * Caches a live list row's icon, channel name, now, next and EPG icon views for reuse by recycled
 * rows.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class LiveListViewHolder {
    ImageView iconView;
    TextView channelNameView;
    TextView nowView;
    TextView nextView;
    ImageView epgIconView;

    private LiveListViewHolder() {
    }

    LiveListViewHolder(byte b) {
        this();
    }
}
