package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.ui.PlayerLauncher;

/**
 * Opens the player over the time range parsed from the row's start and end times.
 */
final class EpgReplayClickListener implements android.view.View.OnClickListener {

    final EpgAdapter adapter;
    private final String url;
    private final String epgKey;
    private final String epgExtra;
    private final String title;

    EpgReplayClickListener(
            EpgAdapter adapter, String url, String epgKey, String epgExtra, String title) {
        this.adapter = adapter;
        this.url = url;
        this.epgKey = epgKey;
        this.epgExtra = epgExtra;
        this.title = title;
    }

    public final void onClick(View view) {
        // With a null url the click does nothing.
        if (url != null) {
            ProgramTimeRange range = ProgramTimeRange.parseRange(epgKey, epgExtra);
            // The adapter passes the replay URL as title, so it reaches the player in that slot.
            PlayerLauncher.openMediaPlayer(
                    adapter.fragment.activity, 4, title, adapter.fragment.channelId, 0L,
                    adapter.fragment.channelName, range.startTime, range.endTime);
        }
    }
}
