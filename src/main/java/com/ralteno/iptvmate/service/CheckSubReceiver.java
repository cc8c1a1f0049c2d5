/*
 * Starts CheckSubService only when the broadcast carries the CHECK_SUB action, which is the hourly
 * alarm that MediaPlaybackService schedules; any other action is ignored.
 */
package com.ralteno.iptvmate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckSubReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.ralteno.iptv.action.CHECK_SUB".equals(intent.getAction())) {
            // start service
            Intent service = new Intent(context, CheckSubService.class);
            context.startService(service);
        }
    }
}
