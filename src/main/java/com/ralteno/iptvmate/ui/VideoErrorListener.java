/*
 * Logs MediaPlayer errors with their what and extra codes and hides the player's progress bar.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

final class VideoErrorListener implements MediaPlayer.OnErrorListener{

    private VideoViewPlayer activity;

    public VideoErrorListener(VideoViewPlayer activity){
        this.activity = activity;

    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(activity.TAG,"error:"+what+", "+extra);
        activity.progressBar.setVisibility(View.GONE);

        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener.
        return false;
    }
}
