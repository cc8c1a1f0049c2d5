package com.google.android.exoplayer.chunk;

/** Stand-in for ExoPlayer 1.x's ChunkSampleSource (not served by any registry): its listener type. */
public final class ChunkSampleSource {
	public interface EventListener extends BaseChunkSampleSourceEventListener {
	}
}
