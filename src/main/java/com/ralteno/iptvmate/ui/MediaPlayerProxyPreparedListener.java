/*
 * Finishes setup once the proxy's player is prepared. It hides the loading bar, shows the total
 * time, resumes from the last position, starts playback, and shows the controls with their hiding
 * scheduled. Nothing happens if the screen was destroyed during preparation.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.service.DurationFormatter;

final class MediaPlayerProxyPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyPreparedListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (!this.proxy.destroyed) {
            this.proxy.keepScreenOn();
            this.proxy.loadingBar.setVisibility(View.GONE);
            this.proxy.durationMs = this.proxy.mediaPlayer.getDuration();
            if (this.proxy.playType == 2) {
                // playType 2 shows span as the total time. Other types show the player duration in
                // seconds, so 95000 ms becomes 95 seconds before formatting.
                this.proxy.totalTimeView.setText(DurationFormatter.formatDuration(this.proxy, this.proxy.span));
            } else {
                this.proxy.totalTimeView.setText(DurationFormatter.formatDuration(this.proxy, this.proxy.durationMs / 1000));
            }
            this.proxy.prepared = true;
            // Seeking back applies only to sources other than type 2 that have a positive
            // lastPosition.
            if (!(this.proxy.playType == 2 || this.proxy.lastPosition <= 0)) {
                this.proxy.seekTo(this.proxy.lastPosition);
            }
            this.proxy.mediaPlayer.start();
            this.proxy.playing = true;
            this.proxy.playButton.setImageResource(R.drawable.btn_pause);
            this.proxy.showControlsWithTimeout();
            // Message 2 hides the controls 3000 ms from now.
            this.proxy.handler.sendEmptyMessageDelayed(2, 3000);
            this.proxy.startPlayTask();
        }
    }

}
