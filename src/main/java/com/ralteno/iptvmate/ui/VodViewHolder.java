/*
 * Holds the row views that VodListAdapter looks up once for each new row.
 */
package com.ralteno.iptvmate.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class VodViewHolder {
    TextView title;
    TextView description;
    TextView subtitle;
    ImageView thumbnail;
    ImageView detailButton;
}
