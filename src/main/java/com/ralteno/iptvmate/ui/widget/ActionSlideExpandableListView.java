package com.ralteno.iptvmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows (through EpisodeWrapperAdapter) open an action area, and whose action
 * buttons report the button and their row's position to an OnButtonClickListener.
 */
public class ActionSlideExpandableListView extends ListView implements View.OnClickListener {

	private OnButtonClickListener buttonClickListener;
	int[] buttonIds;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The views with these ids in each row report their clicks to the listener. */
	public void setItemActionListener(OnButtonClickListener listener, int... buttonIds) {
		this.buttonClickListener = listener;
		this.buttonIds = buttonIds;
	}

	@Override
	public void onClick(View v) {
		buttonClickListener.onButtonClick(v, getPositionForView(v));
	}
}
