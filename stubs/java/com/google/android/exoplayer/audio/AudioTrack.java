package com.google.android.exoplayer.audio;

/** Stand-in for ExoPlayer 1.x's AudioTrack (not served by any registry): its two exceptions. */
public final class AudioTrack {
	public static final class InitializationException extends Exception {
	}

	public static final class WriteException extends Exception {
	}
}
