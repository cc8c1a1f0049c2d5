/*
 * Holds the name, relisten and replay text views of one inflated schedule row.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.TextView;

final class EpgViewHolder {

    TextView nameView;
    TextView relistenView;
    TextView replayView;

    private EpgViewHolder() {
    }

    EpgViewHolder(byte b) {
        this();
    }
}
