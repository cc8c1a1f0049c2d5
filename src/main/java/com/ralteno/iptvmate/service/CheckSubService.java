/*
 * Exists only to host CheckSubTask: each start command launches a new task, and the task calls
 * stopSelf when it finishes.
 */
package com.ralteno.iptvmate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CheckSubService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new CheckSubTask(this).execute();
        return super.onStartCommand(intent, flags, startId);
    }

}
