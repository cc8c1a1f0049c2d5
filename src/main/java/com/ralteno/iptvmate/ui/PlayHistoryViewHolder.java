/*
 * Holds one history row's child views so a recycled row can skip repeated view lookups.
 */
package com.ralteno.iptvmate.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayHistoryViewHolder {

    ImageView icon;
    TextView action;
    TextView time;
    TextView title;
    TextView type;

    PlayHistoryViewHolder() {
    }

}
