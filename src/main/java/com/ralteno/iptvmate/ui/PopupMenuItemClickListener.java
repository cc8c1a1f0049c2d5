/*
 * Passes the chosen popup menu item's id and title to VodPlayActivity.applyDelayExit and returns
 * true, so the click counts as handled.
 */
package com.ralteno.iptvmate.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final VodPlayActivity activity;

    PopupMenuItemClickListener(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        VodPlayActivity.applyDelayExit(activity, menuitem.getItemId(), menuitem.getTitle());
        return true;
    }
}
