/*
 * Holds the image and title views of one category grid cell, kept in the cell's tag.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder {


    ImageView image;
    TextView title;

    private GridItemHolder() {
        super();
    }

    GridItemHolder(byte ignored) {
        this();
    }
}
