/*
 * Passes clicks on a list row's buttons, with the row position, to VodListActivity's static
 * helpers. Listen plays the sound, video plays the video, and favourite adds the item to
 * favourites; other button ids are ignored.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.ui.widget.OnButtonClickListener;

final class VodListButtonListener implements OnButtonClickListener {

    private VodListActivity activity;

    public VodListButtonListener(VodListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v, int position) {
        switch (v.getId()) {
            case R.id.btn_listen:
                VodListActivity.playSound(activity, position);
                break;
            case R.id.btn_video:
                VodListActivity.playVideo(activity, position);
                break;
            case R.id.btn_favorite:
                VodListActivity.addFavorite(activity, position);
                break;
        }
    }
}
