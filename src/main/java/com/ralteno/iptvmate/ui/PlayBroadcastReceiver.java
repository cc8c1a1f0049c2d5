package com.ralteno.iptvmate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.ralteno.iptvmate.service.DurationFormatter;

/**
 * Reacts to the playback service's status broadcasts for the player screen.
 */
final class PlayBroadcastReceiver extends BroadcastReceiver {
	final LivePlayActivity activity;

	PlayBroadcastReceiver(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.google.android.music.metachanged")) {
			// Set only when the service now plays a path other than the current item's own
			// (localPath for a replay, url for live).
			boolean pathChanged = false;
			try {
				if (activity.mService != null) {
					String path = activity.mService.getPath();
					if (path != null && !path.equals(activity.mCurrentItem.isLocal ? activity.mCurrentItem.localPath : activity.mCurrentItem.url)) {
						pathChanged = true;
						// The progress bar shows while the new path loads; the item's live url is
						// kept for the way back to live.
						activity.mProgressBar.setVisibility(View.VISIBLE);
					}
				}
			} catch(RemoteException remoteexception) {
			}

			// The EPG is fetched again only for live items after such a change.
			if (pathChanged && !activity.mCurrentItem.isLocal) {
				activity.startEpgFetch();
			}
			activity.updatePlayButton();
			LivePlayActivity.postProgressUpdate(activity, activity.refreshProgress());
		} else if (action.equals("com.google.android.music.playbackcomplete")) {
		    activity.mProgressBar.setVisibility(View.GONE);
			activity.updatePlayButton();
		} else if (action.equals("com.google.android.music.playstatechanged")) {
			activity.updatePlayButton();
			LivePlayActivity.postProgressUpdate(activity, activity.refreshProgress());
		} else if (action.equals("com.google.android.music.preparecomplete")) {

			try {
				if (activity.mService.isBuffering()) {
					activity.mProgressBar.setVisibility(View.GONE);
					if (activity.mCurrentItem.isLocal) {
						// For a replay, the buffered position becomes mDuration in ms; it is divided
						// by 1000 for display, e.g. 95000 shows as 95 seconds.
						activity.mDuration = activity.mService.getBufferedPosition();
						activity.mTotalTimeView.setText(DurationFormatter.formatDuration(activity.mContext, activity.mDuration / 1000L));
					}
				}
			} catch (RemoteException remoteexception) {
				Log.e(LivePlayActivity.TAG, "Exception", remoteexception);
			}
		} else if (action.equals("com.google.android.music.exception")) {
			activity.mProgressBar.setVisibility(View.GONE);
			// A playback exception or an unsupported stream (below) closes the screen.
			activity.finish();
		} else if (action.equals("com.google.android.music.bufferupdate")) {
		} else if (action.equals("com.google.android.music.notsupport")) {
			activity.finish();
		} else if (action.equals("com.google.android.music.playlistend")) {
		} else if (action.equals("com.google.android.music.norights")) {
		}
	}
}
