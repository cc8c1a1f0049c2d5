/*
 * Seeks the activity's player only when the user lets go of the seek bar, using the last progress
 * seen during the drag.
 */
package com.ralteno.iptvmate.ui;

import android.widget.SeekBar;

final class MediaPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MediaPlayerActivity activity;
    boolean seeking;
    int progress;

    MediaPlayerSeekListener(MediaPlayerActivity activity) {
        this.activity = activity;
        this.seeking = false;
        this.progress = 0;
    }

    /**
     * Each change overwrites both fields, so a change made in code after the drag clears seeking
     * and cancels the pending seek.
     */
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        this.seeking = fromUser;
        this.progress = i;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (this.seeking) {
            this.seeking = false;
            // Progress is in thousandths of duration: 250 with a duration of 200000 seeks to
            // 50000.
            this.activity.seekTo(this.progress * this.activity.duration / 1000);
        }
    }

}
