/*
 * Reports a playback event through IptvHttpService.uploadBehavior, passing the proxy's record id,
 * instance id, title, play type and a fixed final argument of 2.
 */
package com.ralteno.iptvmate.ui;

import com.ralteno.iptvmate.net.IptvHttpService;

final class MediaPlayerProxyStartTask implements Runnable {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyStartTask(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void run() {
        IptvHttpService.uploadBehavior(this.proxy, this.proxy.recordId, this.proxy.instanceId, this.proxy.title, this.proxy.playType, 2);
    }

}
