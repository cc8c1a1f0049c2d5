/*
 * Releases the proxy's player through releasePlayer when the stream plays to its end.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;

final class MediaPlayerProxyCompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyCompletionListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.proxy.releasePlayer();
    }

}
