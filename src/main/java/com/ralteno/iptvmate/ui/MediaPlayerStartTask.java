/*
 * Reports a playback event through IptvHttpService.uploadBehavior, passing the activity's item id,
 * instance id, title and play type, plus a fixed final argument of 2.
 */
package com.ralteno.iptvmate.ui;

import com.ralteno.iptvmate.net.IptvHttpService;

final class MediaPlayerStartTask implements Runnable {

    final MediaPlayerActivity activity;

    MediaPlayerStartTask(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        IptvHttpService.uploadBehavior(this.activity, this.activity.itemId, this.activity.instanceId, this.activity.title, this.activity.playType, 2);
    }

}
