package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

final class MediaPlayerClickListener implements View.OnClickListener {
    final MediaPlayerActivity activity;

    MediaPlayerClickListener(MediaPlayerActivity mediaPlayerActivity) {
        activity = mediaPlayerActivity;
    }

    @Override
	public final void onClick(View view) {
        // go_fifteen calls seekForward and back_fifteen calls seekBackward. share calls share,
        // btn_play toggles playback, and exit_play closes the player. Unknown ids are ignored.
        switch (view.getId()) {
            default:
                break;

            case R.id.exit_play:
                activity.finish();
                break;

            case R.id.share:
                MediaPlayerActivity.share(activity);
                break;

            case R.id.btn_play:
                activity.togglePlayPause();
                break;

            case R.id.go_fifteen:
                MediaPlayerActivity.seekForward(activity);
                break;

            case R.id.back_fifteen:
                MediaPlayerActivity.seekBackward(activity);
                break;
        }
    }
}
