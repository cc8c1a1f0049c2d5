/*
 * Handler that runs MediaPlayerActivity's timed work on the thread that created it, keyed by
 * message.what. Message 1 forms a loop: updateProgress returns the next delay, and
 * scheduleProgressUpdate uses it to queue the next refresh, so the loop keeps itself going until
 * no further message is queued.
 */
package com.ralteno.iptvmate.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MediaPlayerHandler extends Handler {
    final MediaPlayerActivity activity;

    MediaPlayerHandler(MediaPlayerActivity mediaPlayerActivity) {
        activity = mediaPlayerActivity;
    }

    @Override
	public final void handleMessage(Message message) {
        // Message 1 refreshes progress and reschedules, and 5 runs initPlayer. Message 2 hides
        // the controls, then reaches markControlsHidden. Others are ignored.
        switch (message.what) {
            default:
                return;
            case 5:
                MediaPlayerActivity.initPlayer(activity);
                return;
            case 1:
                activity.scheduleProgressUpdate(activity.updateProgress());
                return;
            case 2:
                activity.controlLayout.setVisibility(View.GONE);
                break;
        }
        MediaPlayerActivity.markControlsHidden(activity);
    }
}
