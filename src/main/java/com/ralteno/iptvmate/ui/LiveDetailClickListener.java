package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

final class LiveDetailClickListener implements View.OnClickListener {
    final LiveDetailActivity activity;

    LiveDetailClickListener(LiveDetailActivity livedetailactivity) {
        super();
        this.activity = livedetailactivity;
    }

    @Override
    public final void onClick(View view) {
        // Dispatches by view id. Listen, video, and favorite or subscribe go to static helpers on
        // the activity. Other ids do nothing.
        switch(view.getId()) {
        case R.id.left_btn:
            activity.finish();
            break;
        case R.id.btn_listen:
            LiveDetailActivity.playSound(activity);
            break;
        case R.id.btn_video:
            LiveDetailActivity.playVideo(activity);
            break;
        case R.id.btn_love:
        case R.id.btn_sub:
            LiveDetailActivity.addFavorite(activity);
            break;
        default:
            break;
        }
    }
}
