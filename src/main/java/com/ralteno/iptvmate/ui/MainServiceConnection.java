/*
 * Service connection that keeps MainActivity.playbackService in step with the binding: on connect
 * it holds the interface wrapped from the binder, and on disconnect it is reset to null.
 */
package com.ralteno.iptvmate.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralteno.iptvmate.service.IMediaPlaybackServiceStub;

final class MainServiceConnection implements ServiceConnection {
	final MainActivity activity;

	MainServiceConnection(MainActivity mainactivity) {
		super();
		this.activity = mainactivity;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		activity.playbackService = IMediaPlaybackServiceStub.asInterface(ibinder);
	}

	public final void onServiceDisconnected(ComponentName componentname) {
		activity.playbackService = null;
	}
}
