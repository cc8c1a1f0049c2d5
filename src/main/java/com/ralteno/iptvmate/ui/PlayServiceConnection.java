/*
 * Service connection for the play screen: on connect it stores the service interface in mService
 * and sends message 2 so PlayHandler opens or resumes playback, and on disconnect it clears
 * mService.
 */
package com.ralteno.iptvmate.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralteno.iptvmate.service.IMediaPlaybackServiceStub;

final class PlayServiceConnection implements ServiceConnection {
	final LivePlayActivity activity;

	PlayServiceConnection(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		activity.mService = IMediaPlaybackServiceStub.asInterface(ibinder);
		activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2));
	}

	public final void onServiceDisconnected(ComponentName componentname) {
		activity.mService = null;
	}
}
