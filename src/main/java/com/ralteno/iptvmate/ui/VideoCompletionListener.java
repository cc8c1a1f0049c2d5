/*
 * Closes the video player screen as soon as its MediaPlayer reports that playback has completed,
 * with no replay.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private VideoViewPlayer activity;

    public VideoCompletionListener(VideoViewPlayer activity){
        this.activity = activity;

    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
