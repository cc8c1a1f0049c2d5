/*
 * Stores the buffered percentage as the proxy's seek limit on each buffering update from the
 * player.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;

final class MediaPlayerProxyBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyBufferingListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent is the buffered share of the stream, from 0 to 100, as MediaPlayer reports it.
        this.proxy.seekLimit = percent;
        String message = "bufferupdate:" + percent + "|" + this.proxy.mediaPlayer.getCurrentPosition();
    }

}
