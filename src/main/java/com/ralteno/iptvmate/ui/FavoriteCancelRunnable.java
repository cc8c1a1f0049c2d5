/*
 * Asks IptvHttpService to remove the given program and episode from favorites, then sends the
 * result to the activity's handler as message 8, with arg1 set to 1 on success and 0 on failure.
 */
package com.ralteno.iptvmate.ui;

import android.os.Message;

import com.ralteno.iptvmate.net.IptvHttpService;

final class FavoriteCancelRunnable implements Runnable {
    final VodPlayActivity activity;
    private final int episodeId;
    private final int programId;

    FavoriteCancelRunnable(VodPlayActivity vodplayactivity, int programId, int episodeId) {
        super();
        activity = vodplayactivity;
        this.programId = programId;
        this.episodeId = episodeId;
    }

    @Override
    public final void run() {
        int result;
        if(IptvHttpService.removeFavProg(activity.appContext, programId, episodeId))
            result = 1;
        else
            result = 0;
        Message message = activity.handler.obtainMessage(8);
        message.arg1 = result;
        activity.handler.sendMessage(message);
    }
}
