/*
 * Runnable that asks IptvHttpService to add the current item's mediaId to the favourite channels,
 * then posts message 7 to the activity's handler with arg1 set to 1 on success or 0 on failure.
 */
package com.ralteno.iptvmate.ui;

import android.os.Message;

import com.ralteno.iptvmate.net.IptvHttpService;

final class ChannelFavoriteAddTask implements Runnable {
	final LivePlayActivity activity;

	ChannelFavoriteAddTask(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void run() {
		byte result = 1;
		boolean added = IptvHttpService.addFavChannel(activity.mContext, activity.mCurrentItem.mediaId);
		Message message = activity.mHandler.obtainMessage(7);
		if (added) {
			message.arg1 = result;
			activity.mHandler.sendMessage(message);
		} else {
			result = 0;
			message.arg1 = result;
			activity.mHandler.sendMessage(message);
		}
	}
}
