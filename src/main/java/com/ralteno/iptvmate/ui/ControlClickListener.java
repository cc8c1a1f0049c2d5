/*
 * Click handler for the play screen's buttons that dispatches on view id: it finishes the
 * activity, calls the activity's static helpers for the exit-delay menu, seeking, play/pause and
 * favourites, or opens the full player through PlayerLauncher.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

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
			    LivePlayActivity.showDelayExitMenu(activity);
				break;
			case R.id.go_fifteen:
				LivePlayActivity.seekForward(activity);
				break;
			case R.id.back_fifteen:
				LivePlayActivity.seekBackward(activity);
				break;
			case R.id.btn_play:
				LivePlayActivity.togglePlayPause(activity);
				break;
			case R.id.btn_favorite:
				LivePlayActivity.toggleFavorite(activity);
				break;
			case R.id.btn_to_player:
				String videoUrl = activity.mCurrentItem.albumName;
				// Live opens player type 2 with the channel's video within mItemStart..mItemEnd; a
				// replay opens type 4 with the program's replay video (sourceTag).
				int playerType = 2;
				if (activity.mCurrentItem.isLocal) {
					videoUrl = activity.mCurrentItem.sourceTag;
					playerType = 4;
				}
				// The start offset is always 0, and mItemStart and mItemEnd are passed unchanged
				// for either player type.
				PlayerLauncher.openMediaPlayer(activity, playerType, videoUrl, activity.mCurrentItem.mediaId, 0L, activity.mCurrentItem.title, activity.mItemStart, activity.mItemEnd);
				break;
			// Clicks on any other view id are ignored.
			default:
				break;
		}
	}
}
