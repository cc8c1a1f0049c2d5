/*
 * Runnable that loads the current item's week schedule into the activity's mEpgMap and reports to
 * its handler: message 4 once loading ends, whether or not anything came back, then message 6 with
 * a resolved local icon path when the map is non-empty and the item has an artist value.
 */
package com.ralteno.iptvmate.ui;

import android.os.Message;
import android.text.TextUtils;

import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.util2.AppUtil;

final class ChannelInfoLoader implements Runnable {
	final LivePlayActivity activity;

	ChannelInfoLoader(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void run() {
		// Types 2 and 4 read the TV schedule and type 3 the FM one; any other type leaves mEpgMap
		// as it was.
		if (activity.mCurrentItem.type == 2 || activity.mCurrentItem.type == 4) {
			activity.mEpgMap = IptvHttpService.getWeekSchedule(activity.mContext, activity.mCurrentItem.mediaId);
		} else if (activity.mCurrentItem.type == 3) {
			activity.mEpgMap = IptvHttpService.getFmWeekSchedule(activity.mContext, activity.mCurrentItem.mediaId);
		}
		// mDestroyed is checked before each post, so once it is set no further message goes out.
		if (!activity.mDestroyed) {
			activity.mHandler.sendEmptyMessage(4);
		}
		if (activity.mEpgMap != null && activity.mEpgMap.size() > 0 && !activity.mDestroyed && !TextUtils.isEmpty(activity.mCurrentItem.artist)) {
			String iconPath = AppUtil.resolveLocalPath(activity.mContext, activity.mCurrentItem.artist);
			if (!activity.mDestroyed && iconPath != null) {
				Message message = activity.mHandler.obtainMessage(6);
				message.obj = iconPath;
				activity.mHandler.sendMessage(message);
			}
		}
	}
}
