/*
 * Fetches the VOD program for the activity's vodId, stores it in program, signals the handler with
 * message 2 and hands the program's subList to setEpisodes. When the program has an image, that
 * image is resolved to a local path, which is sent as the obj of message 4.
 */
package com.ralteno.iptvmate.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.util2.AppUtil;

final class ProgramLoadRunnable implements Runnable {
    final VodPlayActivity activity;

    ProgramLoadRunnable(VodPlayActivity vodplayactivity) {
        super();
        this.activity = vodplayactivity;
    }

    @Override
    public final void run() {
        activity.program = IptvHttpService.getProgDetail(activity.appContext, activity.vodId);
        Log.e("VodPlayActivity", "mVodProgram : " + String.valueOf(activity.program));
        // destroyed is checked again before each message is sent, because the activity can be
        // destroyed while the fetches are running.
        if(!activity.destroyed)
            activity.handler.sendEmptyMessage(2);
        if(activity.program != null && activity.program.subList != null)
            VodPlayActivity.setEpisodes(activity, activity.program.subList);
        if(!activity.destroyed && activity.program != null && !TextUtils.isEmpty(activity.program.image)) {
            String imagePath = AppUtil.resolveLocalPath(activity.appContext, activity.program.image);
            if(!activity.destroyed && imagePath != null) {
                Message message = activity.handler.obtainMessage(4);
                message.obj = imagePath;
                activity.handler.sendMessage(message);
            }
        }
    }
}
