/*
 * Shared helpers for dates, cached icons and app notifications. The four SimpleDateFormat fields
 * are single shared instances, and since SimpleDateFormat is not thread-safe, each format or parse
 * method here locks the instance it uses. The notification helpers pair up by id: showNotification
 * posts under notifyId, and cancelNotification with the same id removes it.
 */
package com.ralteno.iptvmate.util2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppUtil {
    /**
     * Any caller that uses these shared formatters directly should lock the same instance, as the
     * helper methods below do.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
    public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA);
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM.dd",Locale.CHINA);
    /**
     * Returns the cached icon path when that file exists, otherwise whatever
     * IptvHttpService.downloadIcon returns for the URL.
     */
    public static String resolveLocalPath(Context context,String url){
        String path = FileUtils.getIconPath(url);
        File cpFile = new File(path);
        if (!cpFile.exists()) {
            path = IptvHttpService.downloadIcon(context,url);
        }
        return path;
    }
    public static String formatMonthDay(Date date){
        synchronized (monthDayFormat){
            return monthDayFormat.format(date);
        }
    }
    /**
     * The text must begin in the yyyy-MM-dd HH:mm layout, or ParseException is thrown.
     */
    public static Date parseDateTime(String dateTime) throws ParseException {
        synchronized (dateTimeFormat){
            return dateTimeFormat.parse(dateTime);
        }
    }
    public static void cancelNotification(Context context,int notifyId){
        final NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(notifyId);
    }
    public static void showNotification(Context context, int notifyId, String message, Intent intent) {
        // Changes the caller's intent in place, giving it the launcher action and category before
        // it is wrapped.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_UPDATE_CURRENT lets a newer intent's extras replace those of a pending
        // intent with the same request code.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setLights(Color.BLUE,1000,1000);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        final Notification notify = builder.getNotification();
        final NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notifyId replaces the earlier notification rather than
        // adding one.
        mNM.notify(notifyId, notify);
    }
    public static String formatDate(Date date){
        synchronized (dateFormat){
            return dateFormat.format(date);
        }
    }
}
