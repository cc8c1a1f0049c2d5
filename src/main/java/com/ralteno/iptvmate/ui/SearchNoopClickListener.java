/*
 * Click listener with an empty body; clicks on its view have no effect.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class SearchNoopClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchNoopClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    }

}
