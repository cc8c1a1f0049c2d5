package com.google.android.exoplayer.upstream;

/** Stand-in for ExoPlayer 1.x's BandwidthMeter (not served by any registry): its types only. */
public interface BandwidthMeter {
	interface EventListener {
		void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
	}
}
