package com.ralteno.iptvmate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.ralteno.iptvmate.service.DurationFormatter;

/**
 * Turns playback service broadcasts into UI updates. The action strings must match what the
 * service sends.
 */
final class MusicBroadcastReceiver extends BroadcastReceiver {
    final VodPlayActivity activity;

    MusicBroadcastReceiver(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        // Assumes every intent carries an action. A null action would throw here.
        if(s.equals("com.google.android.music.metachanged")) {
            try {
                if(activity.playbackService != null) {
                    String s2 = activity.playbackService.getPath();
                    String s3 = (new StringBuilder("newFile:")).append(s2).toString();
                    String s4 = (new StringBuilder("mSoundUrl:")).append(activity.currentSoundUrl).toString();
                    // A non-null path that differs from currentSoundUrl means a new source, so the
                    // path is stored and the loading bar shown (0 is View.VISIBLE).
                    if(s2 != null && !s2.equals(activity.currentSoundUrl)) {
                        activity.currentSoundUrl = s2;
                        activity.loadingBar.setVisibility(0);
                    }
                }
            } catch(RemoteException remoteexception) { }
            // Button and progress refresh run even if the path lookup threw.
            activity.updatePlayButton();
            long l1 = activity.updateProgress();
            VodPlayActivity.scheduleProgressUpdate(activity, l1);
        } else
        if(s.equals("com.google.android.music.playbackcomplete")) {
            // Completion hides the loading bar (8 is View.GONE).
            activity.loadingBar.setVisibility(8);
            activity.updatePlayButton();
        } else
        if(s.equals("com.google.android.music.playstatechanged")) {
            activity.updatePlayButton();
            long l = activity.updateProgress();
            VodPlayActivity.scheduleProgressUpdate(activity, l);
        } else
        if(s.equals("com.google.android.music.preparecomplete")) {
            try {
                // Duration is read only while isBuffering is true. The total time is shown in
                // seconds, so 95000 displays as 95.
                if(activity.playbackService.isBuffering()) {
                    activity.loadingBar.setVisibility(8);
                    activity.duration = activity.playbackService.getBufferedPosition();
                    String s1 = (new StringBuilder("mDuration:")).append(activity.duration).toString();
                    activity.totalTimeView.setText(DurationFormatter.formatDuration(activity.appContext, activity.duration / 1000L));
                    if(activity.playbackService != null) {
                        String s5 = activity.playbackService.getPath();
                        String s6 = (new StringBuilder("newFile:")).append(s5).toString();
                        String s7 = (new StringBuilder("mSoundUrl:")).append(activity.currentSoundUrl).toString();
                        if(s5 != null && !s5.equals(activity.currentSoundUrl)) {
                            activity.currentSoundUrl = s5;
                            activity.loadingBar.setVisibility(0);
                        }
                    }
                }
            } catch(RemoteException remoteexception1) {
                Log.e("VodPlayActivity", "Exception", remoteexception1);
            }
        } else
        if(s.equals("com.google.android.music.exception")) {
            activity.loadingBar.setVisibility(8);
            activity.finish();
        } else
        if(s.equals("com.google.android.music.bufferupdate"))
            ;
        else
        if(s.equals("com.google.android.music.notsupport"))
            activity.finish();
        else
        if(s.equals("com.google.android.music.playlistend") || s.equals("com.google.android.music.norights"))
            ;
    }
}
