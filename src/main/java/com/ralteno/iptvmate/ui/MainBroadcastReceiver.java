/*
 * Receiver for the playback service's broadcasts on the main screen. A metadata change refreshes
 * the mini-player's info, and a play-state change or completed playback refreshes its icon. An
 * exception or the end of the playlist hides the mini-player, and any other action is ignored.
 */
package com.ralteno.iptvmate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MainBroadcastReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainBroadcastReceiver(MainActivity mainactivity) {
		super();
		this.activity = mainactivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.google.android.music.metachanged")) {
			activity.updateMiniPlayerInfo();
		} else if (action.equals("com.google.android.music.playbackcomplete")) {
			activity.updateMiniPlayerIcon();
		} else if (action.equals("com.google.android.music.playstatechanged")) {
			activity.updateMiniPlayerIcon();
		} else if (action.equals("com.google.android.music.exception")) {
			activity.miniPlayerLayout.setVisibility(View.GONE);
		} else if (action.equals("com.google.android.music.playlistend")) {
			activity.miniPlayerLayout.setVisibility(View.GONE);
		}
	}
}
