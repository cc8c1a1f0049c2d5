package com.ralteno.iptvmate.ui;

final class MediaPlayerProxyReleaseTask implements Runnable {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyReleaseTask(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void run() {
        // Does nothing without a player, and onReleased runs only after release.
        if (this.proxy.mediaPlayer != null) {
            this.proxy.mediaPlayer.release();
            MediaPlayerActivityProxy.onReleased(this.proxy);
        }
    }

}
