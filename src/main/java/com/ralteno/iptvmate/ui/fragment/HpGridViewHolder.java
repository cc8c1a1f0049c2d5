/*
 * Caches the image and title views of one recommended item cell in a home page row grid.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class HpGridViewHolder {

    ImageView imageView;
    TextView titleView;

    private HpGridViewHolder() {
    }

    HpGridViewHolder(byte b) {
        this();
    }
}
