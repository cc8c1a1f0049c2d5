package com.google.android.exoplayer.drm;

/** Stand-in for ExoPlayer 1.x's StreamingDrmSessionManager (not served by any registry): its listener type. */
public final class StreamingDrmSessionManager {
	public interface EventListener {
		void onDrmKeysLoaded();

		void onDrmSessionManagerError(Exception e);
	}
}
