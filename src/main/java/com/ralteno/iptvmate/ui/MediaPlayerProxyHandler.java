/*
 * Runs the proxy player's message loop on the handler's thread. Message 1 refreshes progress and
 * schedules the next refresh, 2 hides the controls, 5 builds the player for the current source,
 * and 6 restarts the local HTTP proxy and then sends 5. The error listener also sends 5, so a
 * failing stream is reopened the same way.
 */
package com.ralteno.iptvmate.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralteno.iptvmate.hls.server.HttpProxy;

final class MediaPlayerProxyHandler extends Handler {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyHandler(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void handleMessage(Message msg) {
        boolean started = false;
        switch (msg.what) {
            case 1:
                // refreshProgress's result goes straight into scheduleProgress, so each tick
                // queues the next one.
                this.proxy.scheduleProgress(this.proxy.refreshProgress());
                return;
            case 2:
                this.proxy.controlLayout.setVisibility(View.GONE);
                this.proxy.controlsVisible = false;
                return;
            case 5:
                // playType 2 plays the raw url directly. Every other type goes through the local
                // proxy's URL, so cache must be non-null when 5 arrives.
                if (this.proxy.playType == 2) {
                    started = true;
                }
                if (started) {
                    this.proxy.initPlayer(Uri.parse(this.proxy.url));
                } else {
                    this.proxy.initPlayer(Uri.parse(this.proxy.cache.getProxyUrl()));
                }
                return;
            case 6:
                if (this.proxy.cache != null) {
                    try {
                        // A failure while stopping is swallowed, so a new proxy can still be
                        // created.
                        this.proxy.cache.stop();
                    } catch (Throwable th) {
                        // the old proxy is dropped either way
                    }
                    this.proxy.cache = null;
                }
                this.proxy.cache = new HttpProxy();
                if (this.proxy.cache.start(this.proxy.url)) {
                    started = true;
                }
                if (started) {
                    this.proxy.handler.sendEmptyMessage(5);
                    return;
                } else {
                    // If the proxy fails to start, the whole restart is retried after 10000 ms,
                    // with no limit on attempts.
                    this.proxy.handler.sendEmptyMessageDelayed(6, 10000);
                    return;
                }
            default:
                return;
        }
    }

}
