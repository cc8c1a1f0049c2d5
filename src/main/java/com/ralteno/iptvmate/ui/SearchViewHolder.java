/*
 * Holds the row views that SearchResultAdapter looks up once for each new row.
 */
package com.ralteno.iptvmate.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchViewHolder {

    TextView title;
    ImageView thumbnail;
    ImageView detailButton;
}
