/*
 * Applies VodPlayActivity's asynchronous results on the handler's thread, switching on
 * message.what. Codes 0 to 5 and 8 cover playback failure, a progress refresh, hiding the loading
 * bar and refreshing the play state, opening or resuming the current item, showing a snapshot
 * image, and the add and cancel favorite outcomes. Any other code is ignored. When a favorite
 * request fails, its branch sets currentItem.isHidden back and updates the icon and the service's
 * shuffle flag to match.
 */
package com.ralteno.iptvmate.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import android.graphics.BitmapFactory;
import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.R;

final class VodPlayHandler extends Handler {
    final VodPlayActivity activity;

    VodPlayHandler(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        default:
            return;

        // Playback failure shows a toast and closes the screen.
        case 0:
            Toast.makeText(activity.appContext, R.string.play_back_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;

        // Passes updateProgress's result to scheduleProgressUpdate.
        case 1:
            VodPlayActivity.scheduleProgressUpdate(activity, activity.updateProgress());
            return;

        case 2:
            activity.loadingBar.setVisibility(View.GONE);
            // Any exception from refreshPlayState is logged and swallowed, so a failure here does
            // not escape handleMessage.
            try {
                VodPlayActivity.refreshPlayState(activity);
                return;
            } catch(Exception exception) {
                Log.e("VodPlayActivity", "Exception", exception);
            }
            return;

        case 3:
            // In resume-only mode playback is resumed. Otherwise currentItem is opened on the
            // service, and nothing happens while the service or the item is still null.
            if(activity.onlyResume) {
                VodPlayActivity.resumePlayback(activity);
            } else if(activity.playbackService != null && activity.currentItem != null) {
                try {
                    activity.playbackService.open(activity.currentItem);
                } catch(Exception exception1) {
                    Log.e("VodPlayActivity", "Exception", exception1);
                }
            }
            return;

        case 4:
            String path = (String)message.obj;
            // obj must hold a local file path; a missing file or an image that does not decode
            // leaves the snapshot unchanged.
            if(FileUtils.exists(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if(bitmap != null)
                    activity.snapshotImage.setImageBitmap(bitmap);
            }
            return;

        case 5:
            String favMsg;
            // An arg1 of 1 is success. On failure, isHidden is set back to false, and the icon and
            // the service's shuffle flag are updated from it; a RemoteException is only logged.
            if(message.arg1 == 1) {
                favMsg = activity.getString(R.string.fav_program_success);
            } else {
                favMsg = activity.getString(R.string.fav_program_failed);
                activity.currentItem.isHidden = false;
                activity.updateFavoriteIcon();
                try {
                    activity.playbackService.setShuffle(activity.currentItem.isHidden);
                } catch(RemoteException remoteexception1) {
                    Log.e("VodPlayActivity", "RemoteException", remoteexception1);
                }
            }
            Toast.makeText(activity.appContext, favMsg, Toast.LENGTH_SHORT).show();
            return;

        case 8:
            String cancelMsg;
            // Mirrors case 5: a failed cancel sets isHidden back to true and updates the icon and
            // the shuffle flag again.
            if(message.arg1 == 1) {
                cancelMsg = activity.getString(R.string.cancel_fav_success);
            } else {
                cancelMsg = activity.getString(R.string.cancel_fav_failed);
                activity.currentItem.isHidden = true;
                activity.updateFavoriteIcon();
                try {
                    activity.playbackService.setShuffle(activity.currentItem.isHidden);
                } catch(RemoteException remoteexception) {
                    Log.e("VodPlayActivity", "RemoteException", remoteexception);
                }
            }
            Toast.makeText(activity.appContext, cancelMsg, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
