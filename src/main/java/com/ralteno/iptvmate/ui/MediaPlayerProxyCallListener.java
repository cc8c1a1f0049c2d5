/*
 * Pauses the proxy player when a call rings or is answered, and sets playOnResume so playback can
 * restart later; the idle state does nothing.
 */
package com.ralteno.iptvmate.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class MediaPlayerProxyCallListener extends PhoneStateListener {

    final MediaPlayerActivityProxy proxy;

    MediaPlayerProxyCallListener(MediaPlayerActivityProxy proxy) {
        this.proxy = proxy;
    }

    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Because of the playing check, togglePlayback is reached here only while playback
                // is running.
                if (this.proxy.mediaPlayer != null && this.proxy.playing) {
                    this.proxy.togglePlayback();
                    this.proxy.playOnResume = true;
                }
                break;
        }
    }

}
