/*
 * Seeks playback when the user lets go of the seek bar. Progress changes record the latest
 * position and whether the user caused it. Stopping the touch turns that position into a time and
 * seeks the service once.
 */
package com.ralteno.iptvmate.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.SeekBar;

final class VodSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VodPlayActivity activity;
    boolean seekPending;
    int seekProgress;

    VodSeekBarListener(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
        seekPending = false;
        seekProgress = 0;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // flag is fromUser, so a setProgress call from code clears seekPending and no seek happens
        // on release.
        seekPending = flag;
        seekProgress = i;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        if(seekPending) {
            seekPending = false;
            // Progress is treated as thousandths of the duration: duration 200000 with progress
            // 250 gives 200000*250/1000 = 50000.
            long position = activity.duration * seekProgress / 1000L;
            try {
                activity.playbackService.seek((int)position);
                // Seeking past what getDuration reports while playing shows the loading bar; a
                // RemoteException is ignored.
                if(position > activity.playbackService.getDuration() && activity.playbackService.isPlaying())
                    activity.loadingBar.setVisibility(View.VISIBLE);
            } catch(RemoteException remoteexception) {
            }
        }
    }
}
