package com.google.android.exoplayer.hls;

/** Stand-in for ExoPlayer 1.x's HlsMediaPlaylist (not served by any registry): what the player needs of it. */
public final class HlsMediaPlaylist {
	/** The sum of the segments' durations. */
	public final long durationUs;
	/** No #EXT-X-ENDLIST yet: segments are still being added. */
	public final boolean live;

	HlsMediaPlaylist(long durationUs, boolean live) {
		this.durationUs = durationUs;
		this.live = live;
	}
}
