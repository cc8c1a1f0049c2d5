/*
 * For any broadcast it receives, sends MediaPlaybackService a start command carrying the boolean
 * extra "stop" set to true; the action itself is not checked.
 */
package com.ralteno.iptvmate.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralteno.iptvmate.service.MediaPlaybackService;

public class ExitAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String tag = "action:"+intent.getAction();
        Intent stopIntent = new Intent(context, MediaPlaybackService.class);
        stopIntent.putExtra("stop",true);
        context.startService(stopIntent);
    }
}
