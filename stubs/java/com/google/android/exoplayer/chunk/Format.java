package com.google.android.exoplayer.chunk;

/** Stand-in for ExoPlayer 1.x's chunk Format (not served by any registry); type only. */
public class Format {
}
