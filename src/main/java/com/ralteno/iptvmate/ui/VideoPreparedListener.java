/*
 * Starts playback once the MediaPlayer is prepared, hiding the player's progress bar first.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener{


    private VideoViewPlayer activity;

    public VideoPreparedListener(VideoViewPlayer activity){
        this.activity = activity;

    }
    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.e(activity.TAG,"onPrepared>>>");
        activity.progressBar.setVisibility(View.GONE);
        // Playback begins only here, after preparation.
        mp.start();
    }
}
