package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;

/**
 * Stand-in for ExoPlayer 1.x's HlsSampleSource (not served by any registry): the stream of one
 * media playlist, as long as the playlist, or of unknown length while the playlist is live.
 */
public final class HlsSampleSource implements SampleSource {
	public interface EventListener extends BaseChunkSampleSourceEventListener {
	}

	private final HlsMediaPlaylist playlist;

	public HlsSampleSource(HlsMediaPlaylist playlist) {
		this.playlist = playlist;
	}

	public long getDurationUs() {
		return playlist.live ? TrackRenderer.UNKNOWN_TIME_US : playlist.durationUs;
	}
}
