/*
 * Handles player errors for the proxy screen. An error from the current player is logged, shown as
 * a toast if preparation never finished, and answered by posting message 5 so the handler rebuilds
 * the player.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.ralteno.iptvmate.R;

final class MediaPlayerProxyErrorListener implements MediaPlayer.OnErrorListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyErrorListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean result = false;
        Log.e("MediaPlayerActivity", "onError. what: " + what + ", extra: " + extra);
        // Errors from an older player return false and take the default path.
        if (mediaPlayer == this.proxy.mediaPlayer) {
            if (!this.proxy.prepared) {
                Toast.makeText(this.proxy, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
            } else {
                Log.w("MediaPlayerActivity", "Error. what=" + what + ", extra=" + extra + ", restarting player...");
            }
            this.proxy.handler.sendEmptyMessage(5);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener for it.
            result = true;
        }
        return result;
    }

}
