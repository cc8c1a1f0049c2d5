/*
 * Caches the child views of one channel row, so a recycled row needs no repeated lookups;
 * ChannelListAdapter fills it and stores it as the row's tag.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.ui.widget.InertCheckBox;

final class ChannelViewHolder {
	InertCheckBox checkBox;
	ImageView image;
	TextView nowText;
	TextView nextText;
	ImageView detailButton;

	private ChannelViewHolder() {
		super();
	}

	ChannelViewHolder(byte b) {
		this();
	}
}
