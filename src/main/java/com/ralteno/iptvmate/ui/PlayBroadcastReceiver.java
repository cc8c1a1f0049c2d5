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
		String s = intent.getAction();
		if (s.equals("com.google.android.music.metachanged")) {
			// Set only when the service now plays a path other than the current item's own
			// (localPath for a replay, url for live).
			boolean flag = false;
			try {
				if (activity.mService != null) {
					String path = activity.mService.getPath();
					String s2 = LivePlayActivity.TAG;
					String s3 = (new StringBuilder("newFile:")).append(path).toString();
					String s4 = LivePlayActivity.TAG;
					String s5 = (new StringBuilder("mSoundUrl:")).append(activity.mCurrentItem.url).toString();
					if (path != null && !path.equals(activity.mCurrentItem.isLocal ? activity.mCurrentItem.localPath : activity.mCurrentItem.url)) {
						flag = true;
						// The progress bar shows while the new path loads; the item's live url is
						// kept for the way back to live.
						activity.mProgressBar.setVisibility(View.VISIBLE);
					}
				}
			} catch(RemoteException remoteexception) {
			}

			String s6 = LivePlayActivity.TAG;
			String s7 = (new StringBuilder("META_CHANGED call updateTrackInfo,")).append(flag).toString();
			// The EPG is fetched again only for live items after such a change.
			if (flag && !activity.mCurrentItem.isLocal) {
				activity.startEpgFetch();
			}
			activity.updatePlayButton();
			long l = activity.refreshProgress();
			LivePlayActivity.postProgressUpdate(activity, l);
		} else if (s.equals("com.google.android.music.playbackcomplete")) {
		    activity.mProgressBar.setVisibility(View.GONE);
			activity.updatePlayButton();
		} else if (s.equals("com.google.android.music.playstatechanged")) {
			String s8 = LivePlayActivity.TAG;
			activity.updatePlayButton();
			long l1 = activity.refreshProgress();
			LivePlayActivity.postProgressUpdate(activity, l1);
		} else if (s.equals("com.google.android.music.preparecomplete")) {

			try {
				if (activity.mService.isBuffering()) {
					activity.mProgressBar.setVisibility(View.GONE);
					if (activity.mCurrentItem.isLocal) {
						// For a replay, the buffered position becomes mDuration in ms; it is divided
						// by 1000 for display, e.g. 95000 shows as 95 seconds.
						activity.mDuration = activity.mService.getBufferedPosition();
						String s10 = LivePlayActivity.TAG;
						String s11 = (new StringBuilder("mDuration:")).append(activity.mDuration).toString();
						activity.mTotalTimeView.setText(DurationFormatter.formatDuration(activity.mContext, activity.mDuration / 1000L));
					}
				}
			} catch (RemoteException remoteexception) {
				Log.e(LivePlayActivity.TAG, "Exception", remoteexception);
			}
		} else if (s.equals("com.google.android.music.exception")) {
			activity.mProgressBar.setVisibility(View.GONE);
			// A playback exception or an unsupported stream (below) closes the screen.
			activity.finish();
		} else if (s.equals("com.google.android.music.bufferupdate")) {
		} else if (s.equals("com.google.android.music.notsupport")) {
			activity.finish();
		} else if (s.equals("com.google.android.music.playlistend")) {
		} else if (s.equals("com.google.android.music.norights")) {
		}
	}
}
