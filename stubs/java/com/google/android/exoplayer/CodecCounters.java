package com.google.android.exoplayer;

/** Stand-in for ExoPlayer 1.x's CodecCounters (not served by any registry); type only. */
public final class CodecCounters {
}
