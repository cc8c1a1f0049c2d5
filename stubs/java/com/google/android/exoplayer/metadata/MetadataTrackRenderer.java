package com.google.android.exoplayer.metadata;

/** Stand-in for ExoPlayer 1.x's MetadataTrackRenderer (not served by any registry): its output type. */
public final class MetadataTrackRenderer {
	public interface MetadataRenderer<T> {
		void onMetadata(T metadata);
	}
}
