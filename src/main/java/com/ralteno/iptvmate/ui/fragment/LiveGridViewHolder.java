/*
 * Holds a grid cell's icon and title views so recycled cells skip the lookups.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class LiveGridViewHolder {
    ImageView iconView;
    TextView titleView;

    private LiveGridViewHolder() {
    }

    LiveGridViewHolder(byte b2) {
        this();
    }
}
