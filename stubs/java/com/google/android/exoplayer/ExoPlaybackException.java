package com.google.android.exoplayer;

/** Stand-in for ExoPlayer 1.x's ExoPlaybackException (not served by any registry). */
public class ExoPlaybackException extends Exception {
}
