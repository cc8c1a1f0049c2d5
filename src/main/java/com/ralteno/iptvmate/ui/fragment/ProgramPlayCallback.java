/*
 * Asks the receiver to play one programme on a given channel.
 */
package com.ralteno.iptvmate.ui.fragment;

public interface ProgramPlayCallback {
    void onPlayRequested(String channelName, String channelUrl, int channelId, int programId,
        String programName, boolean hasPreview);
}
