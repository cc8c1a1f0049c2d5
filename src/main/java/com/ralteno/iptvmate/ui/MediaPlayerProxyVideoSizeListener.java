/*
 * Resizes the proxy's video surface when the player reports a new video size. A zero width or
 * height falls back to fillScreen; otherwise computeScaledSize runs. The resulting videoWidth and
 * videoHeight are then applied to both the view's layout and the surface holder.
 */
package com.ralteno.iptvmate.ui;

import android.media.MediaPlayer;
import android.view.ViewGroup;

final class MediaPlayerProxyVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyVideoSizeListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Size reports from any player other than the current one are ignored.
        if (mediaPlayer == this.proxy.mediaPlayer) {
            this.proxy.sourceWidth = width;
            this.proxy.sourceHeight = height;
            if (this.proxy.sourceWidth == 0 || this.proxy.sourceHeight == 0) {
                this.proxy.fillScreen();
            } else {
                this.proxy.computeScaledSize();
            }
            this.proxy.surfaceView.setBackgroundDrawable(null);
            ViewGroup.LayoutParams params = this.proxy.surfaceView.getLayoutParams();
            params.height = this.proxy.videoHeight;
            params.width = this.proxy.videoWidth;
            this.proxy.surfaceView.setLayoutParams(params);
            this.proxy.surfaceHolder.setFixedSize(this.proxy.videoWidth, this.proxy.videoHeight);
        }
    }

}
