/*
 * List item handler that forwards the tapped row's position to MeActivity.selectPage, so row n
 * selects page n; the row id and view are ignored.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

final class MeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MeActivity activity;

    MeItemClickListener(MeActivity meActivity) {
        activity = meActivity;
    }

    @Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MeActivity.selectPage(activity, position);
    }
}
