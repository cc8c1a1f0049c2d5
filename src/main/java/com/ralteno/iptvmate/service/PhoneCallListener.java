package com.ralteno.iptvmate.service;

import android.telephony.PhoneStateListener;

final class PhoneCallListener extends PhoneStateListener {

    final MediaPlaybackService service;

    PhoneCallListener(MediaPlaybackService playbackService) {
        service = playbackService;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // Telephony call states: 0 idle, 1 ringing, 2 off-hook.
        switch (state) {
            case 0:
                if (service.isEnabled) {
                    if (!service.isPlaying())
                        service.play();
                    // isEnabled marks a pause made by this listener, so only those pauses resume
                    // after the call.
                    service.isEnabled = false;
                }
                break;
            case 1:
            case 2:
                if (service.isPlaying()) {
                    service.pause();
                    service.isEnabled = true;
                }
                break;
            default:
        }
    }
}
