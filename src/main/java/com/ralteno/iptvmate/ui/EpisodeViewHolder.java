/*
 * Holds the four text views of one episode row, so EpisodeListAdapter can fill a recycled row
 * without looking its views up again.
 */
package com.ralteno.iptvmate.ui;

import android.widget.TextView;

/**
 * this class is episode view holder
 */
final class EpisodeViewHolder {
    TextView commentCountView;
    TextView playCountView;
    TextView timeView;
    TextView titleView;

    private EpisodeViewHolder() {
    }

    EpisodeViewHolder(byte byte0) {
        this();
    }
}
