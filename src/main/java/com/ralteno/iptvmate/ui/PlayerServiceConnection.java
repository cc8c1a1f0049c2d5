/*
 * Connects VodPlayActivity to the playback service. On connect it wraps the binder as the service
 * interface, stores it in playbackService and sends the handler message 2. On disconnect it sets
 * the field back to null.
 */
package com.ralteno.iptvmate.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralteno.iptvmate.service.IMediaPlaybackServiceStub;
import com.ralteno.iptvmate.service.MusicItem;

final class PlayerServiceConnection implements ServiceConnection {
    final VodPlayActivity activity;

    PlayerServiceConnection(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.playbackService = IMediaPlaybackServiceStub.asInterface(ibinder);
        activity.handler.sendMessage(activity.handler.obtainMessage(2));
        // If the activity is not already resume-only and the service's current item has the same
        // mediaId as vodId, setOnlyResume is called, so the program already loaded in the service
        // is kept. A RemoteException leaves the flag as it was.
        if(!activity.onlyResume && activity.playbackService != null)
            try {
                MusicItem musicitem = activity.playbackService.getCurrentItem();
                if(musicitem != null && activity.vodId == musicitem.mediaId)
                    VodPlayActivity.setOnlyResume(activity);
            } catch(RemoteException remoteexception) {
            }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.playbackService = null;
    }
}
