/*
 * Tapping anywhere on a list row plays its sound, the same as the row's listen button, by passing
 * the row position to playSound.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

final class VodListItemClickListener implements AdapterView.OnItemClickListener {

    private VodListActivity activity;

    public VodListItemClickListener(VodListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VodListActivity.playSound(activity, i);
    }
}
