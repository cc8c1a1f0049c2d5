/*
 * Maps the player screen's control buttons to proxy actions by view id: skip back, skip forward,
 * play or pause, exit and share. Unknown ids fall through with no effect.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

final class MediaPlayerProxyClickListener implements View.OnClickListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyClickListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_fifteen:
                this.proxy.rewind();
                break;
            case R.id.go_fifteen:
                this.proxy.forward();
                break;
            // One button both pauses and resumes, through the same togglePlayback call.
            case R.id.btn_play:
                this.proxy.togglePlayback();
                break;
            case R.id.exit_play:
                this.proxy.finish();
                break;
            case R.id.share:
                this.proxy.share();
                break;
        }
    }

}
