package com.ralteno.iptvmate.ui;

import android.content.Context;
import android.os.Message;

import com.ralteno.iptvmate.net.IptvHttpService;

final class ChannelSubscribeRunnable implements Runnable {
    final LiveDetailActivity activity;

    ChannelSubscribeRunnable(LiveDetailActivity livedetailactivity) {
        super();
        this.activity = livedetailactivity;
    }

    @Override
    public final void run() {
        int i;
        // Network call off the UI thread. Message 3 carries arg1 1 on success and 0 on failure.
        if(IptvHttpService.addFavChannel((Context)activity.appContext, (long)activity.channelId))
            i = 1;
        else
            i = 0;
        Message message = activity.handler.obtainMessage(3);
        message.arg1 = i;
        activity.handler.sendMessage(message);
    }
}
