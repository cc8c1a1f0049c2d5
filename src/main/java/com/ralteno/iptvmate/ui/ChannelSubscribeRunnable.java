/*
 * Asks IptvHttpService to add the activity's channelId to the favorite channels, then sends the
 * result to the activity's handler as message 3, with arg1 set to 1 on success and 0 on failure.
 */
package com.ralteno.iptvmate.ui;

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
        int result;
        if(IptvHttpService.addFavChannel(activity.appContext, activity.channelId))
            result = 1;
        else
            result = 0;
        Message message = activity.handler.obtainMessage(3);
        message.arg1 = result;
        activity.handler.sendMessage(message);
    }
}
