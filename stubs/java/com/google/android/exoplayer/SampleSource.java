package com.google.android.exoplayer;

/** Stand-in for ExoPlayer 1.x's SampleSource (not served by any registry): a stream's length. */
public interface SampleSource {
	/** TrackRenderer.UNKNOWN_TIME_US for a stream that has no end yet. */
	long getDurationUs();
}
