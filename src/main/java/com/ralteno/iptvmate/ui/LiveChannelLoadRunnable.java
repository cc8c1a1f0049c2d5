/*
 * Loads the schedule detail for the activity's scheduleId and fills the activity's program,
 * streamUrl, favorited and programBitmap fields. It sends the handler message 1 as soon as the
 * fetch returns, even when program is null, and message 2 after a thumbnail fetch.
 */
package com.ralteno.iptvmate.ui;

import android.text.TextUtils;

import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class LiveChannelLoadRunnable implements Runnable {
    final LiveDetailActivity activity;

    LiveChannelLoadRunnable(LiveDetailActivity livedetailactivity) {
        super();
        this.activity = livedetailactivity;
    }

    @Override
    public final void run() {
        activity.program = IptvHttpService.getScheduleDetail(activity.appContext, activity.scheduleId);
        activity.handler.sendEmptyMessage(1);
        // When program or its channel is missing, streamUrl keeps whatever value it already had,
        // and that value decides the thumbnail step below.
        if(activity.program != null && activity.program.channel != null) {
            activity.streamUrl = activity.program.channel.videoUrl;
            activity.favorited = activity.program.schedule.hasFav;
        }
        // The thumbnail URL is built from the stream URL, and message 2 is sent even when
        // getThumbnail returns null.
        if(!TextUtils.isEmpty(activity.streamUrl)) {
            activity.programBitmap = ThumbnailUtil.getThumbnail(activity.appContext, ThumbnailUtil.buildThumbnailUrl(activity.streamUrl));
            activity.handler.sendEmptyMessage(2);
        }
    }
}
