/*
 * List click listener that passes the clicked position to LivePlayActivity.updateCategory and
 * ignores the view and row id.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final LivePlayActivity activity;

	ItemClickListener(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		LivePlayActivity.updateCategory(activity, i);
	}
}
