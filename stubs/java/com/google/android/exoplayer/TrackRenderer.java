package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's TrackRenderer (not served by any registry). A renderer here only
 * tells the player how long its stream is, and takes the messages sent to it.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
	public static final long UNKNOWN_TIME_US = -1;
	/** For a renderer that lasts as long as the longest of the others. */
	public static final long MATCH_LONGEST_US = -2;

	protected abstract long getDurationUs();

	public void handleMessage(int messageType, Object message) {
	}
}
