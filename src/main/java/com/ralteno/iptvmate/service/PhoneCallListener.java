/*
 * Pauses the service when a call rings or is answered, and resumes it when the phone returns to
 * idle, but only if this listener did the pausing.
 */
package com.ralteno.iptvmate.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener {

    final MediaPlaybackService service;

    PhoneCallListener(MediaPlaybackService playbackService) {
        service = playbackService;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (service.pausedByCall) {
                    // If playback already restarted during the call, play is skipped, but the flag
                    // is still cleared.
                    if (!service.isPlaying())
                        service.play();
                    // pausedByCall marks a pause made by this listener, so only those pauses resume
                    // after the call.
                    service.pausedByCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Nothing happens when playback is already paused, so a stream the user paused
                // stays paused after the call.
                if (service.isPlaying()) {
                    service.pause();
                    service.pausedByCall = true;
                }
                break;
            default:
        }
    }
}
