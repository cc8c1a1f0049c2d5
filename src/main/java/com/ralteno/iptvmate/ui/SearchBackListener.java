/*
 * Closes the search screen when the attached view is clicked.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class SearchBackListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchBackListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }

}
