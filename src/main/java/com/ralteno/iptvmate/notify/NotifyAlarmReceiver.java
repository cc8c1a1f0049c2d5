/*
 * For any broadcast it receives, starts CheckNotiService, which begins a notification check unless
 * one is already running.
 */
package com.ralteno.iptvmate.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String tag = "action:" + intent.getAction();
        final Intent startIntent = new Intent(context, CheckNotiService.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(startIntent);
    }
}
