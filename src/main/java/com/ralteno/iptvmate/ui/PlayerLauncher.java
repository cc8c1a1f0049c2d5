/*
 * Static helpers that start the playback and programme screens with explicit intents, passing
 * their arguments as named extras. They also schedule or cancel a one-shot alarm that broadcasts
 * to ServiceExitReceiver. The live player starts only when the sound URL is usable. Scheduling and
 * cancelling build the same broadcast intent with request code 999, which lets cancelExitAlarm
 * find the alarm that scheduleExitAlarm set.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.service.ServiceExitReceiver;

public final class PlayerLauncher {

    /**
     * The two ids go into the vod_id and sub_id extras; list rows pass their own id twice when
     * parentId is 0.
     */
    public static void openVodPlay(Activity activity,int vodId,int subId){
        Intent intentDetail = new Intent(activity, VodPlayActivity.class);
        intentDetail.putExtra("vod_id", vodId);
        intentDetail.putExtra("sub_id",subId);
        activity.startActivity(intentDetail);
    }

    /**
     * start goes into the "start" extra and end into "end". The receiving screen
     * reads these key names.
     */
    public static void openMediaPlayer(Activity activity,int type,String file,long _id,long inst_id,String name,int start,int end){
        Intent i = new Intent(activity, MediaPlayerActivity.class);
        i.putExtra("type", type);
        i.putExtra("url",file);
        i.putExtra("_id", _id);
        i.putExtra("inst_id",inst_id);
        i.putExtra("name",name);
        i.putExtra("start",start);
        i.putExtra("end",end);
        activity.startActivity(i);
    }

    /**
     * Unlike openLivePlay, this passes the URLs on without any check.
     */
    public static void openLiveEpg(Activity activity,int id,String name,String soundUrl,String videoUrl){
        Intent i = new Intent(activity,LiveEpgActivity.class);
        i.putExtra("channel_id", id);
        i.putExtra("channel_name",name);
        i.putExtra("sound_url",soundUrl);
        i.putExtra("video_url",videoUrl);
        activity.startActivity(i);
    }

    /**
     * Delegates with an empty Bundle, so only the channel extras are sent.
     */
    public static void openLivePlay(Activity activity,long id,String name,String soundUrl,String videoUrl,int type,String image,boolean hasFav){
        openLivePlay(activity, id, name, soundUrl, videoUrl, type, image, hasFav, new Bundle());
    }

    /**
     * program carries the extras of a past program for the player to relisten, or none to play
     * the channel live.
     */
    public static void openLivePlay(Activity activity,long id,String name,String soundUrl,String videoUrl,int type,String image,boolean hasFav,Bundle program){
        // An empty sound URL, a null one, or the literal text null in any case shows a url_error
        // toast and starts nothing.
        if (!TextUtils.isEmpty(soundUrl) && !"null".equalsIgnoreCase(soundUrl)){
            Intent i = new Intent(activity,LivePlayActivity.class);
            i.putExtra("channel_id", id);
            i.putExtra("channel_name",name);
            i.putExtra("sound_url",soundUrl);
            i.putExtra("video_url",videoUrl);
            i.putExtra("_type", type);
            i.putExtra("_image", image);
            i.putExtra("has_favorite", hasFav);
            // The programme extras are added last, so any key they share with the extras above
            // replaces that value.
            i.putExtras(program);
            activity.startActivity(i);
        }else{
            Toast.makeText(activity,R.string.url_error,Toast.LENGTH_SHORT).show();
        }
    }

    public static void cancelExitAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ServiceExitReceiver.class);
        // The same action as scheduleExitAlarm, so the PendingIntents match and the alarm is found.
        i.setAction("com.ralteno.iptv.action.PLAYER_EXIT");
        // The flags are 0 here. Matching relies on the intent's action and component plus request
        // code 999, not on the flags.
        PendingIntent pi = PendingIntent.getBroadcast(context, 999, i, 0);
        alarmManager.cancel(pi);
    }

    public static void scheduleExitAlarm(Context context, long timeInMillis) {
        // A zero or negative delay schedules nothing and leaves any earlier alarm in place.
        if(timeInMillis > 0){
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, ServiceExitReceiver.class);
            i.setAction("com.ralteno.iptv.action.PLAYER_EXIT");
            // FLAG_CANCEL_CURRENT drops any earlier pending intent, so the new alarm replaces the
            // old one.
            PendingIntent pi = PendingIntent.getBroadcast(context, 999, i, PendingIntent.FLAG_CANCEL_CURRENT);
            // timeInMillis is a delay from now. For example, 1,800,000 fires thirty minutes later
            // by wall clock, and RTC_WAKEUP wakes the device for it.
            long time2fire = System.currentTimeMillis() + timeInMillis;

            alarmManager.set(AlarmManager.RTC_WAKEUP, time2fire, pi);
        }
    }
}
