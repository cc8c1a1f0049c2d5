package com.ralteno.iptvmate.ui;

import android.widget.SeekBar;

/**
 * Seeks the proxy player live while the user drags, treating progress as thousandths of the
 * duration.
 */
final class MediaPlayerProxySeekListener implements SeekBar.OnSeekBarChangeListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxySeekListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // For example, progress 250 with durationMs 80000 seeks to 20000 ms. Changes made in
            // code have fromUser false and are ignored.
            this.proxy.seekTo(progress * this.proxy.durationMs / 1000);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
