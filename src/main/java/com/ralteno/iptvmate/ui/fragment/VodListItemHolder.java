/*
 * Holds a VOD row's image, title and detail button views, kept in the row's tag.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class VodListItemHolder {

    ImageView image;
    TextView title;
    ImageView detailButton;

    private VodListItemHolder() {
        super();
    }

    VodListItemHolder(byte ignored) {
        this();
    }
}
