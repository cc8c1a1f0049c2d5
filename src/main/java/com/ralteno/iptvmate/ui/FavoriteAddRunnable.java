/*
 * Asks IptvHttpService to add the given program and episode to favorites, then sends the result to
 * the activity's handler as message 5, with arg1 set to 1 on success and 0 on failure.
 */
package com.ralteno.iptvmate.ui;

import android.os.Message;

import com.ralteno.iptvmate.net.IptvHttpService;

final class FavoriteAddRunnable implements Runnable {
    final VodPlayActivity activity;
    private final int episodeId;
    private final int programId;

    FavoriteAddRunnable(VodPlayActivity vodplayactivity, int programId, int episodeId) {
        super();
        activity = vodplayactivity;
        this.programId = programId;
        this.episodeId = episodeId;
    }

    @Override
    public final void run() {
        int result;
        if(IptvHttpService.addFavProg(activity.appContext, programId, episodeId))
            result = 1;
        else
            result = 0;
        Message message = activity.handler.obtainMessage(5);
        message.arg1 = result;
        activity.handler.sendMessage(message);
    }
}
