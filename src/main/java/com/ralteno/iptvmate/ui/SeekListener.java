/*
 * Seek bar listener that remembers the last progress and whether the user set it. When the touch
 * is released it seeks the service to that fraction of mDuration.
 */
package com.ralteno.iptvmate.ui;

import android.os.RemoteException;
import android.view.View;
import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final LivePlayActivity activity;
	boolean fromUser;
	int progress;

	SeekListener(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
		fromUser = false;
		progress = 0;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		fromUser = flag;
		progress = i;
	}


	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	public final void onStopTrackingTouch(SeekBar seekbar) {
		if (fromUser) {
			fromUser = false;
			// Progress is read in thousandths, e.g. 250 with a duration of 120000 ms gives 120000
			// * 250 / 1000 = 30000 ms.
			long position = activity.mDuration * progress / 1000L;
			try {
				activity.mService.seek((int) position);
				if (position > activity.mService.getDuration() && activity.mService.isPlaying()) {
					activity.mProgressBar.setVisibility(View.VISIBLE);
				}
			} catch (RemoteException remoteexception) {
			}
		}
	}
}
