/*
 * Caches the name and relisten text views of one inflated episode row.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.TextView;

final class EpisodeViewHolder {

    TextView nameView;
    TextView relistenView;

    private EpisodeViewHolder() {
    }

    EpisodeViewHolder(byte b) {
        this();
    }
}
