/*
 * Reports a behavior event for the current item through IptvHttpService.uploadBehavior, casting
 * the item's media and album ids to int. currentItem must be non-null when this runs.
 */
package com.ralteno.iptvmate.service;

import com.ralteno.iptvmate.net.IptvHttpService;

final class WidgetUpdateRunnable implements Runnable {
    final MediaPlaybackService service;

    WidgetUpdateRunnable(MediaPlaybackService playbackService) {
        service = playbackService;
    }

    @Override
    public final void run() {
        IptvHttpService.uploadBehavior(MediaPlaybackService.instance, (int) service.currentItem.mediaId, (int) service.currentItem.albumId, service.currentItem.title, service.currentItem.type, 1);
    }
}
