/*
 * Caches the image and title views of one grid cell for reuse with recycled views.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemViewHolder {

    ImageView imageView;
    TextView titleView;

    private GridItemViewHolder() {
    }

    GridItemViewHolder(byte b) {
        this();
    }
}
