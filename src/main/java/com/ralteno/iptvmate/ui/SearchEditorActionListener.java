/*
 * Starts a new search when the keyboard's search action fires with text that differs from the last
 * keyword.
 */
package com.ralteno.iptvmate.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves other actions to default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String search = v.getText().toString();
        // A repeat of the current keyword does nothing, though the action is still consumed. A new
        // keyword resets paging to page 1, with more results assumed, before SearchTask runs.
        if (!(search == null || search.equals(this.activity.keyword))) {
            this.activity.page = 1;
            this.activity.hasMore = true;
            this.activity.keyword = search;
            new SearchTask(this.activity).execute(new Void[0]);
        }
        return true;
    }

}
