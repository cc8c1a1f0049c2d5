/*
 * Turns playback broadcasts, matched by their action strings, into UI updates on VodPlayActivity.
 * Metadata and play-state changes refresh the play button and pass updateProgress's result to
 * scheduleProgressUpdate. Completion hides the loading bar, and prepare-complete records the
 * duration and shows it in totalTimeView. The exception and not-supported actions finish the
 * activity. The receiver reads and writes the activity's playbackService, currentSoundUrl,
 * loadingBar and duration fields, so those must exist whenever a broadcast can arrive.
 */
package com.ralteno.iptvmate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.ralteno.iptvmate.service.DurationFormatter;

final class MusicBroadcastReceiver extends BroadcastReceiver {
    final VodPlayActivity activity;

    MusicBroadcastReceiver(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.google.android.music.metachanged")) {
            // A RemoteException from getPath is swallowed, so the play button and progress below
            // are still updated.
            try {
                if(activity.playbackService != null) {
                    String path = activity.playbackService.getPath();
                    // A non-null path that differs from currentSoundUrl means a new source, so the
                    // path is stored and the loading bar shown.
                    if(path != null && !path.equals(activity.currentSoundUrl)) {
                        activity.currentSoundUrl = path;
                        activity.loadingBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch(RemoteException remoteexception) { }
            // Runs even when playbackService is null or getPath failed, so every metadata change
            // refreshes the button and the progress schedule.
            activity.updatePlayButton();
            VodPlayActivity.scheduleProgressUpdate(activity, activity.updateProgress());
        } else
        if(action.equals("com.google.android.music.playbackcomplete")) {
            // Completion hides the loading bar.
            activity.loadingBar.setVisibility(View.GONE);
            activity.updatePlayButton();
        } else
        if(action.equals("com.google.android.music.playstatechanged")) {
            activity.updatePlayButton();
            VodPlayActivity.scheduleProgressUpdate(activity, activity.updateProgress());
        } else
        if(action.equals("com.google.android.music.preparecomplete")) {
            try {
                // The duration is taken only when isBuffering reports true; otherwise this
                // broadcast changes nothing.
                if(activity.playbackService.isBuffering()) {
                    activity.loadingBar.setVisibility(View.GONE);
                    // The value from getBufferedPosition is treated as milliseconds and divided by
                    // 1000 for formatDuration: for example, 125000 becomes 125 seconds.
                    activity.duration = activity.playbackService.getBufferedPosition();
                    activity.totalTimeView.setText(DurationFormatter.formatDuration(activity.appContext, activity.duration / 1000L));
                    // Once the duration is set, a path that differs from currentSoundUrl again
                    // marks a new source and shows the loading bar.
                    if(activity.playbackService != null) {
                        String path = activity.playbackService.getPath();
                        if(path != null && !path.equals(activity.currentSoundUrl)) {
                            activity.currentSoundUrl = path;
                            activity.loadingBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch(RemoteException remoteexception1) {
                Log.e("VodPlayActivity", "Exception", remoteexception1);
            }
        } else
        if(action.equals("com.google.android.music.exception")) {
            // An exception broadcast hides the loading bar and closes the screen. The
            // bufferupdate, playlistend and norights actions reach empty branches and change
            // nothing.
            activity.loadingBar.setVisibility(View.GONE);
            activity.finish();
        } else
        if(action.equals("com.google.android.music.bufferupdate"))
            ;
        else
        if(action.equals("com.google.android.music.notsupport"))
            activity.finish();
        else
        if(action.equals("com.google.android.music.playlistend") || action.equals("com.google.android.music.norights"))
            ;
    }
}
