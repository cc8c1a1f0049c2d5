/*
 * Service that runs one notification check per start command. The running flag blocks a second
 * NotifyTask while one is in flight; NotifyTask clears it in onPostExecute and reads context from
 * here, so onCreate must have set context first.
 */
package com.ralteno.iptvmate.notify;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CheckNotiService extends Service {
    /**
     * A fixed id from a string's hashCode, used by NotifyTask as both notification id and
     * pending-intent request code.
     */
    public static final int notiId = "Woliaogequ".hashCode();
    Context context;
    boolean running = false;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        return;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!running){
            new NotifyTask(this).execute();
            running = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
