package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TimeRange;

/** Stand-in for ExoPlayer 1.x's DashChunkSource (not served by any registry): its listener type. */
public final class DashChunkSource {
	public interface EventListener {
		void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
	}
}
