/*
 * Callbacks ExoPlayerEngine sends to its registered listeners for state changes, video size and
 * errors.
 */
package com.ralteno.iptvmate.service;

public interface PlaybackListener {

    void onPlaybackStateChanged(int playbackState);

    void onVideoSizeChanged(int width, int height);

    void onPlaybackError(Exception exception);
}
