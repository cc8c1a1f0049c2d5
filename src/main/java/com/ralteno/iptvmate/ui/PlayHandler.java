/*
 * Main-thread handler that applies the play screen's background results. It opens or resumes
 * playback once the service binds, refreshes the schedule and sets the channel snapshot image. It
 * reports favourite changes with a toast and, when the server call failed, rolls back the item's
 * favourite state and the service's shuffle flag. Case 1 refreshes progress, and case 0 reports a
 * playback failure and closes the screen.
 */
package com.ralteno.iptvmate.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import android.graphics.BitmapFactory;
import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.R;

/**
 * Runs on the thread that created it and dispatches on message.what. 2 comes from
 * PlayServiceConnection, 4 and 6 from ChannelInfoLoader, 7 from ChannelFavoriteAddTask and 8 from
 * FavoriteRemoveTask.
 */
final class PlayHandler extends Handler {
	final LivePlayActivity activity;

	PlayHandler(LivePlayActivity liveplayactivity) {
		super();
		this.activity = liveplayactivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				// Case 1 passes the result of refreshProgress to postProgressUpdate.
				LivePlayActivity.postProgressUpdate(activity, activity.refreshProgress());
				break;
			case 2:
				if (activity.mService != null) {
					try {
						if (!activity.mOnlyResume && activity.mCurrentItem != null && activity.mCurrentItem.url != null && activity.mCurrentItem.url.equals(activity.mService.getPath())) {
							LivePlayActivity.setOnlyResume(activity);
						}
						// In resume mode the item is taken back from the service and its schedule
						// fetched again; otherwise the activity's own item is opened on the
						// service.
						if (activity.mOnlyResume) {
							activity.mCurrentItem = activity.mService.getCurrentItem();
							activity.startEpgFetch();
						} else {
							activity.mService.open(activity.mCurrentItem);
						}
						LivePlayActivity.showPlayItem(activity);
					} catch (Exception exception) {
						Log.e(LivePlayActivity.TAG, "Exception", exception);
					}
				}
				break;
			case 4:
				LivePlayActivity.updateSchedule(activity);
				if (activity.mOnlyResume) {
					LivePlayActivity.onPlaybackPrepared(activity);
				}
				break;
			case 6:
				String path = (String) message.obj;
				if (FileUtils.exists(path)) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						// Type 3 items stretch the image as the view's background; every other
						// type shows it centred as the view's image.
						if (activity.mCurrentItem.type == 3) {
							activity.mSnapshotView.setBackgroundDrawable(new BitmapDrawable(bitmap));
							activity.mSnapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
						} else {
							activity.mSnapshotView.setScaleType(ImageView.ScaleType.CENTER);
							activity.mSnapshotView.setImageBitmap(bitmap);
						}
					}
				}
				break;
			case 7:
				String subscribeMsg;
				if (message.arg1 == 1) {
					subscribeMsg = activity.getString(R.string.sub_channel_success);
				} else {
					// A failed add sets isHidden back to false, refreshes the icon and passes the
					// same value to the service's setShuffle.
					activity.mCurrentItem.isHidden = false;
					subscribeMsg = activity.getString(R.string.sub_channel_failed);
					activity.updateFavoriteIcon();
					try {
						activity.mService.setShuffle(activity.mCurrentItem.isHidden);
					} catch (RemoteException remoteexception1) {
						Log.e(LivePlayActivity.TAG, "RemoteException", remoteexception1);
					}
				}
				Toast.makeText(activity.mContext, subscribeMsg, Toast.LENGTH_SHORT).show();
				break;
			case 8:
				String cancelMsg;
				if (message.arg1 == 1) {
					cancelMsg = activity.getString(R.string.cancel_fav_success);
				} else {
					cancelMsg = activity.getString(R.string.cancel_fav_failed);
					// A failed removal sets isHidden back to true, the reverse of case 7.
					activity.mCurrentItem.isHidden = true;
					activity.updateFavoriteIcon();
					try {
						activity.mService.setShuffle(activity.mCurrentItem.isHidden);
					} catch (RemoteException remoteexception2) {
						Log.e(LivePlayActivity.TAG, "RemoteException", remoteexception2);
					}
				}
				Toast.makeText(activity.mContext, cancelMsg, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// Case 0 has no break, so it falls into default, which only breaks.
				Toast.makeText(activity.mContext, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
				activity.finish();
			default:
				break;
		}
	}
}
