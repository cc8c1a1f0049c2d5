/*
 * Holds the single TextView that makes up a whole spinner row.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.TextView;

final class SpinnerItemHolder {

    TextView label;

    private SpinnerItemHolder() {
        super();
    }

    SpinnerItemHolder(byte ignored) {
        this();
    }
}
