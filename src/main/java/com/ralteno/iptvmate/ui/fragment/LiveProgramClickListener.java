/*
 * Opens the live EPG screen through PlayerLauncher for one channel, using the id, name, sound and
 * video URLs captured when the row was bound. The activity is read from the adapter's fragment at
 * click time, not at construction.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.ui.PlayerLauncher;

final class LiveProgramClickListener implements View.OnClickListener {
    final LiveListAdapter adapter;
    private final int channelId;
    private final String channelName;
    private final String soundUrl;
    private final String videoUrl;

    LiveProgramClickListener(LiveListAdapter adapter, int channelId,
            String channelName, String soundUrl, String videoUrl) {
        this.adapter = adapter;
        this.channelId = channelId;
        this.channelName = channelName;
        this.soundUrl = soundUrl;
        this.videoUrl = videoUrl;
    }

    @Override
    public final void onClick(View v) {
        PlayerLauncher.openLiveEpg(
                adapter.fragment.activity, channelId, channelName, soundUrl, videoUrl);
    }
}
