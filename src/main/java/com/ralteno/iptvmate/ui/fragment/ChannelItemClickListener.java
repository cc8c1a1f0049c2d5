/*
 * Handles taps on favourite-channel rows. In edit mode a tap only updates the delete button from
 * the list view's checked positions. With at least one checked row the button is enabled, black
 * and shows the count; otherwise it is disabled, grey and shows the plain label. Outside edit mode
 * the tapped position is played through the fragment.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

import com.ralteno.iptvmate.R;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final MyChannelFragment fragment;

	ChannelItemClickListener(MyChannelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.fragment.editMode) {
			SparseBooleanArray items = this.fragment.listView.getCheckedItemPositions();
			boolean checked = false;
			int checkedCount = 0;
			if (items != null) {
				int size = items.size();
				int i = 0;
				while (i < size) {
					// unchecked positions stay in the array with a false value
					if (items.valueAt(i) == true) {
						checked = true;
						++checkedCount;
					}
					
					++i;
				}

				if (checked == true) {
					// For three checked rows the delete string is formatted with 3.
					this.fragment.deleteButton.setText(this.fragment.getString(R.string.delete,
							checkedCount));
					this.fragment.deleteButton.setTextColor(Color.BLACK);
					this.fragment.deleteButton.setEnabled(true);
				}
				else {
					this.fragment.deleteButton.setEnabled(false);
					this.fragment.deleteButton.setTextColor(Color.GRAY);
					this.fragment.deleteButton.setText(R.string.delete);
				}
			}
			else {
				// With no checked array, checked is still false here, so the button always ends
				// disabled.
				if (checked == true) {
					this.fragment.deleteButton.setText(this.fragment.getString(R.string.delete,
							checkedCount));
					this.fragment.deleteButton.setTextColor(Color.BLACK);
					this.fragment.deleteButton.setEnabled(true);
				}
				else {
					this.fragment.deleteButton.setEnabled(false);
					this.fragment.deleteButton.setTextColor(Color.GRAY);
					this.fragment.deleteButton.setText(R.string.delete);
				}
			}
		}
		else {
			fragment.playChannel(position);
		}
	}
}
