package com.google.android.exoplayer;

/** Stand-in for ExoPlayer 1.x's TimeRange (not served by any registry); type only. */
public interface TimeRange {
}
