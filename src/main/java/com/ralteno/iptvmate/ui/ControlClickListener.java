package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

/**
 * Routes clicks on the player controls to activity actions by view id.
 */
final class ControlClickListener implements android.view.View.OnClickListener {
	final LivePlayActivity activity;

	ControlClickListener(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_btn:
				activity.finish();
				break;
			case R.id.right_btn:
			    activity.showPopupMenu();
				break;
			case R.id.go_fifteen:
				activity.seekForwardFifteen();
				break;
			case R.id.back_fifteen:
				activity.seekBackFifteen();
				break;
			case R.id.btn_play:
				activity.togglePlay();
				break;
			case R.id.btn_favorite:
				activity.toggleFavorite();
				break;
			case R.id.btn_to_player:
				String s = activity.mCurrentItem.url;
				// Audio opens player type 2 with url; items with video open type 4 with videoUrl,
				// starting at 0 within mItemStart..mItemEnd.
				int playerType = 2;
				if (activity.mCurrentItem.hasVideo) {
					s = activity.mCurrentItem.videoUrl;
					playerType = 4;
				}
				PlayerLauncher.openMediaPlayer(activity, playerType, s, activity.mCurrentItem.id, 0L, activity.mCurrentItem.name, activity.mItemStart, activity.mItemEnd);
				break;
			default:
				break;
		}
	}
}
