/*
 * Routes clicks on the VOD player screen by view id. left_btn finishes the activity. right_btn,
 * back_fifteen, btn_play, go_fifteen, btn_favorite and btn_to_player each call one static helper
 * on VodPlayActivity: the more menu, seek back, play or pause, seek forward, favorite toggle and
 * open player. Any other id is ignored.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

final class VodPlayClickListener implements View.OnClickListener {
    final VodPlayActivity activity;

    VodPlayClickListener(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
        case R.id.left_btn:
            activity.finish();
            break;
        case R.id.right_btn:
            VodPlayActivity.showMoreMenu(activity);
            break;
        case R.id.back_fifteen:
            VodPlayActivity.seekBackward(activity);
            break;
        case R.id.btn_play:
            VodPlayActivity.togglePlayPause(activity);
            break;
        case R.id.go_fifteen:
            VodPlayActivity.seekForward(activity);
            break;
        case R.id.btn_favorite:
            VodPlayActivity.toggleFavorite(activity);
            break;
        case R.id.btn_to_player:
            VodPlayActivity.openPlayer(activity);
            break;
        default:
            break;
        }
    }
}
