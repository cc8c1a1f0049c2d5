package com.ralteno.iptvmate.ui;

import android.os.Message;

import com.ralteno.iptvmate.net.IptvHttpService;

final class FavoriteAddRunnable implements Runnable {
    final VodPlayActivity activity;
    private final int episodeId;
    private final int programId;

    FavoriteAddRunnable(VodPlayActivity vodplayactivity, int i, int i1) {
        super();
        activity = vodplayactivity;
        programId = i;
        episodeId = i1;
    }

    @Override
    public final void run() {
        int i;
        if(IptvHttpService.addFavProg(activity.appContext, programId, episodeId))
            i = 1;
        else
            i = 0;
        Message message = activity.handler.obtainMessage(5);
        message.arg1 = i;
        activity.handler.sendMessage(message);
    }
}
