/*
 * Caches one recommended-app row's name, description and icon views for recycling.
 */
package com.ralteno.iptvmate.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class RecommendedSoftViewHolder {

    TextView description;
    ImageView icon;
    TextView name;

    RecommendedSoftViewHolder() {
    }

}
