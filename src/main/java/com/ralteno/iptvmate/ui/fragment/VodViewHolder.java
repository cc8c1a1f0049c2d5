/*
 * Caches the child views of one video row, so a recycled row needs no repeated lookups;
 * VodListAdapter fills it and stores it as the row's tag.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.ui.widget.InertCheckBox;

final class VodViewHolder {
	InertCheckBox checkBox;
	ImageView image;
	TextView titleText;
	TextView channelText;
	TextView timeText;
	ImageView detailButton;

	private VodViewHolder() {
		super();
	}

	VodViewHolder(byte b) {
		this();
	}
}
