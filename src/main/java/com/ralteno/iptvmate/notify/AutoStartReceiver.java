/*
 * On boot completion, schedules a repeating wake-up alarm that starts CheckNotiService. The first
 * run comes 600 * 1000 ms, ten minutes, after boot and then repeats every 6 * 1000 * 3600 ms, that
 * is 21,600,000 ms or six hours. Other actions are ignored.
 */
package com.ralteno.iptvmate.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStartReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final String tag = "action:"+action;
        if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
            final long firstTime = System.currentTimeMillis() + 600 * 1000;
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final Intent startIntent = new Intent(context,CheckNotiService.class);
            // With the same request code and intent on a later boot, the matching PendingIntent is
            // returned, so setRepeating replaces the earlier alarm rather than adding another.
            final PendingIntent mPendingIntent = PendingIntent.getService(context,0, startIntent, 0);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, 6 * 1000 * 3600, mPendingIntent);
        }
        return;
    }

}
