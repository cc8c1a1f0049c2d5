/*
 * Caches the child views of one favourite programme row, so FavVodAdapter can reuse them from the
 * row's tag without looking them up again.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.ui.widget.InertCheckBox;

final class FavVodHolder {

    InertCheckBox checkBox;
    ImageView image;
    TextView title;
    TextView channel;
    TextView time;
    ImageView detailButton;

    private FavVodHolder() {
        super();
    }

    FavVodHolder(byte ignored) {
        this();
    }
}
