/*
 * Popup menu listener that passes the chosen item's id and title to
 * LivePlayActivity.applyDelayExit and always reports the click as handled.
 */
package com.ralteno.iptvmate.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
	final LivePlayActivity activity;

	MenuClickListener(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final boolean onMenuItemClick(MenuItem menuitem) {
		LivePlayActivity.applyDelayExit(activity, menuitem.getItemId(), menuitem.getTitle());
		return true;
	}
}
