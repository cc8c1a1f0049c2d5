package com.ralteno.iptvmate.ui;

final class MediaPlayerProxyReleaseTask implements Runnable {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyReleaseTask(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void run() {
        // Does nothing without a player, and the reference is cleared only after release.
        if (this.proxy.mediaPlayer != null) {
            this.proxy.mediaPlayer.release();
            this.proxy.mediaPlayer = null;
        }
    }

}
