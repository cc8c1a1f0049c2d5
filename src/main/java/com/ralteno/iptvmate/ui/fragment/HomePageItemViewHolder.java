/*
 * Caches the category title, more button and item grid of one home page category row.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

final class HomePageItemViewHolder {

    TextView cateView;
    ImageView moreButton;
    GridView gridView;

    private HomePageItemViewHolder() {
    }

    HomePageItemViewHolder(byte b) {
        this();
    }
}
