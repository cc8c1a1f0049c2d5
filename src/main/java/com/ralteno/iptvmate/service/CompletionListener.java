/*
 * Forwards MediaPlayer completion to the service's handler as message 1, which PlaybackHandler
 * turns into a playback-complete notification.
 */
package com.ralteno.iptvmate.service;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaPlaybackService service;

    CompletionListener(MediaPlaybackService playbackService) {
        service = playbackService;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        service.handler.sendEmptyMessage(1);
    }
}
