/*
 * Background job behind CheckNotiService that fetches one notice from the server and posts it as a
 * system notification. doInBackground calls ServerApi.fetchNotification off the main thread.
 * onPostExecute runs on the main thread, clears the service's running flag and, for a non-null
 * NotifyMessage, builds a notification that opens WelcomeActivity with the message's type and cast
 * ids.
 */
package com.ralteno.iptvmate.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.NotifyMessage;
import com.ralteno.iptvmate.net.ServerApi;
import com.ralteno.iptvmate.ui.WelcomeActivity;

final class NotifyTask extends AsyncTask {
    final CheckNotiService service;
    NotifyTask(CheckNotiService service){
        this.service = service;
    }
    @Override
    protected final Object doInBackground(Object[] params) {
        return ServerApi.fetchNotification(service.context);
    }
    @Override
    protected final void onPostExecute(Object arg) {
        final NotifyMessage notify = (NotifyMessage) arg;
        // Cleared before the null check so that the next start command can fetch again even when
        // nothing came back.
        service.running = false;
        // null when there is no new notice
        if (notify == null) return;
        final Intent intent = new Intent(service.context,WelcomeActivity.class);
        intent.putExtra("from_noti", true);
        intent.putExtra("type_id", notify.typeId);
        intent.putExtra("cast_id", notify.castId);
        // SINGLE_TOP lets a WelcomeActivity already on top receive the new extras instead of a
        // second copy being opened.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Reusing notiId as request code and notification id means a newer notice replaces the one
        // already shown instead of stacking beside it.
        final PendingIntent contentIntent = PendingIntent.getActivity(service.context, CheckNotiService.notiId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Notification.Builder builder = new Notification.Builder(service.context);
        builder.setContentIntent(contentIntent);
        builder.setLights(Color.BLUE,1000,1000);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentTitle(service.getString(R.string.app_name));
        builder.setContentText(notify.text);
        final Notification ntf = builder.getNotification();
        final NotificationManager mNM = (NotificationManager)service.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(CheckNotiService.notiId, ntf);
        return;
    }
}
