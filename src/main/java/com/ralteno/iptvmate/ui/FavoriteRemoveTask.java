/*
 * Runnable that asks IptvHttpService to remove the current item's mediaId, sent as a string, from
 * the favourite channels, then posts message 8 to the activity's handler with arg1 set to 1 on
 * success or 0 on failure.
 */
package com.ralteno.iptvmate.ui;

import android.os.Message;

import com.ralteno.iptvmate.net.IptvHttpService;

final class FavoriteRemoveTask implements Runnable {
	final LivePlayActivity activity;

	FavoriteRemoveTask(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void run() {
		boolean removed;
		String channelId = activity.mCurrentItem.mediaId + "";
		removed = IptvHttpService.removeFavChannels(activity.mContext, channelId);
		Message message = activity.mHandler.obtainMessage(8);
		if(removed) {
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		activity.mHandler.sendMessage(message);
	}
}
