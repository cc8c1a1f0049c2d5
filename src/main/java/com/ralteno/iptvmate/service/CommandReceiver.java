/*
 * Routes broadcast intents to the owning MediaPlaybackService. A music-service command either
 * toggles play and pause or, while the service is preparing, goes to handleCommand. Three other
 * actions pause playback, record whether local video is playing, or stop playback.
 */
package com.ralteno.iptvmate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CommandReceiver extends BroadcastReceiver {

    final MediaPlaybackService service;

    CommandReceiver(MediaPlaybackService playbackService) {
        service = playbackService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action must be non-null, because equals is called on it directly.
        String action = intent.getAction();
        String logMessage = "onReceive(), Got Intent: " + action;
        if (action.equals("com.google.android.music.musicservicecommand")) {
            if (!service.preparing) {
                String cmd = intent.getStringExtra("command");
                // Only the "togglepause" command is acted on; any other command is ignored when
                // the service is not preparing.
                if ("togglepause".equals(cmd)) {
                    // Reads the static MediaPlaybackService.instance rather than the service
                    // field, so that static must already be set.
                    if (MediaPlaybackService.instance.isPlaying())
                        service.pause();
                    else service.play();
                }
            } else {
                service.handleCommand();
            }
        } else if (action.equals("com.branotia.beginplaymusic")) {
            if (service.isPlaying()) {
                service.pause();
            }
        } else if (action.equals("com.branotia.beginplaylocalvideo")) {
            // The extra defaults to true when absent, so such an intent counts as video starting
            // and pauses any playing audio.
            service.localVideoPlaying = intent.getBooleanExtra("_playing", true);
            if (service.isPlaying() && service.localVideoPlaying)
                service.pause();
        } else if (action.equals("com.branotia.stopplaymusic")) {
            if (service.isPlaying()) {
                service.stopPlayback();
            }
        }
    }
}
