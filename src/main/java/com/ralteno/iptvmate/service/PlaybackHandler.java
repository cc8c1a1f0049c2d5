/*
 * Runs service work on the handler's thread, keyed by message code. Code 0 shows a playback-failed
 * toast; 1, 2 and 3 send playback-complete, prepare-complete and play-state notifications; 5 opens
 * the service's fileToPlay. Any other code is ignored.
 */
package com.ralteno.iptvmate.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralteno.iptvmate.R;

final class PlaybackHandler extends Handler {
    final MediaPlaybackService service;

    PlaybackHandler(MediaPlaybackService playbackService) {
        service = playbackService;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(service, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                service.notifyChange("com.google.android.music.playstatechanged");
                break;
            case 1:
                service.notifyChange("com.google.android.music.playbackcomplete");
                break;
            case 5:
                // fileToPlay must be set before message 5 is sent, since Uri.parse rejects null.
                service.initPlayer(Uri.parse(service.fileToPlay));
                break;
            case 2:
                service.notifyChange("com.google.android.music.preparecomplete");
                break;
            default:
                break;
        }
    }
}
