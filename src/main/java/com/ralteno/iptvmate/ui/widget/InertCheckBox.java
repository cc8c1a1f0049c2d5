package com.ralteno.iptvmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box for list rows: it takes no focus and no clicks, so the ListView gets the row
 * clicks. It shows as checked while its row is activated, which a ListView in a choice mode does
 * to its checked rows.
 */
public class InertCheckBox extends CheckBox {

	public InertCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setClickable(false);
	}

	@Override
	public void setActivated(boolean activated) {
		super.setActivated(activated);
		setChecked(activated);
	}
}
