package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.ui.PlayerLauncher;

/**
 * Holds one row's channel values captured at bind time. On click it opens that channel's EPG using
 * the fragment's activity.
 */
final class LiveProgramClickListener implements View.OnClickListener {
    final LiveListAdapter adapter;
    private final int channelId;
    private final String channelName;
    private final String playUrl;
    private final String epgId;

    LiveProgramClickListener(LiveListAdapter adapter, int channelId,
            String channelName, String playUrl, String epgId) {
        this.adapter = adapter;
        this.channelId = channelId;
        this.channelName = channelName;
        this.playUrl = playUrl;
        this.epgId = epgId;
    }

    @Override
    public final void onClick(View v) {
        PlayerLauncher.openLiveEpg(
                adapter.fragment.activity, channelId, channelName, playUrl, epgId);
    }
}
