/*
 * Forwards spinner events to the fragment: a selected position goes to selectChannel, and an empty
 * selection calls the fragment's static clearSelection.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class SubSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final SubFragment fragment;

	SubSpinnerSelectListener(SubFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.fragment.selectChannel(position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		SubFragment.clearSelection(this.fragment);
	}
}
