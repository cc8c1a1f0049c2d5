/*
 * Pauses the activity's player when a call rings or is answered, and flags playback to resume
 * later; the idle state is ignored.
 */
package com.ralteno.iptvmate.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class MediaPlayerCallListener extends PhoneStateListener {

    final MediaPlayerActivity activity;

    MediaPlayerCallListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Only a live, playing player is paused, so a call that arrives while playback is
                // already paused leaves the resume flag alone.
                if (this.activity.player != null && this.activity.playing) {
                    this.activity.togglePlayPause();
                    MediaPlayerActivity.markResumePending(this.activity);
                }
                break;
        }
    }

}
