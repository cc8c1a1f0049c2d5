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
        int i = menuitem.getItemId();
        CharSequence charsequence = menuitem.getTitle();
        VodPlayActivity.applyDelayExit(activity, i, charsequence);
        // Returning true marks every item click as handled.
        return true;
    }
}
