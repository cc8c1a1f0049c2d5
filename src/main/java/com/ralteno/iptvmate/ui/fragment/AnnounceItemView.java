/*
 * Builds one announcement row by inflating the announce_item layout into itself and filling its
 * title, time and content views from an AnnounceInfo. The content line starts shown or hidden from
 * the item's expanded flag, and setContentVisible changes it later. The setters change text on
 * views that are already bound, so one row can be updated without inflating it again.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.AnnounceInfo;

final class AnnounceItemView extends LinearLayout {
	private TextView titleView;
	private TextView contentView;
	private TextView timeView;
	final MyAnnounceFragment fragment;

	public AnnounceItemView(MyAnnounceFragment fragment, Context context, AnnounceInfo item) {
		super(context);
		this.fragment = fragment;
		LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Passing this with true hangs the layout's views under this LinearLayout, which is why
		// the findViewById calls below search this.
		inflater.inflate(R.layout.announce_item, this, true);
		this.titleView = ((TextView)this.findViewById(R.id.item_title));
		this.titleView.setText(item.title);
		this.timeView = ((TextView)this.findViewById(R.id.item_time));
		this.timeView.setText(item.time);
		this.contentView = ((TextView)this.findViewById(R.id.item_content));
		this.contentView.setText(item.content);
		// GONE also frees the space, so a collapsed row shows only the title and time.
		int visibility = item.expanded == true ? View.VISIBLE : View.GONE;
		this.contentView.setVisibility(visibility);
	}

	public final void setTitle(String title) {
		this.titleView.setText(title);
	}

	public final void setContent(String content) {
		this.contentView.setText(content);
	}

	public final void setContentVisible(boolean visible) {
		// Uses the same VISIBLE/GONE rule as the constructor, so hiding the content never leaves
		// an empty gap.
		int visibility = visible == true ? View.VISIBLE : View.GONE;
		this.contentView.setVisibility(visibility);
	}

	public final void setTime(String time) {
		this.timeView.setText(time);
	}
}
