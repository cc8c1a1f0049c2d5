package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.ui.PlayerLauncher;

/**
 * Opens the player over the time range parsed from the row's start and end times.
 */
final class EpgReplayClickListener implements android.view.View.OnClickListener {

    final EpgAdapter adapter;
    private final String soundUrl;
    private final String startTime;
    private final String endTime;
    private final String videoUrl;

    EpgReplayClickListener(
            EpgAdapter adapter, String soundUrl, String startTime, String endTime, String videoUrl) {
        this.adapter = adapter;
        this.soundUrl = soundUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoUrl = videoUrl;
    }

    public final void onClick(View view) {
        // With a null soundUrl the click does nothing.
        if (soundUrl != null) {
            ProgramTimeRange range = ProgramTimeRange.parseRange(startTime, endTime);
            PlayerLauncher.openMediaPlayer(
                    adapter.fragment.activity, 4, videoUrl, adapter.fragment.channelId, 0L,
                    adapter.fragment.channelName, range.startTime, range.endTime);
        }
    }
}
