package com.ralteno.iptvmate.ui.widget;

import android.view.View;

/**
 * Receives the clicks on the action buttons of an ActionSlideExpandableListView row.
 */
public interface OnButtonClickListener {
	void onButtonClick(View v, int position);
}
