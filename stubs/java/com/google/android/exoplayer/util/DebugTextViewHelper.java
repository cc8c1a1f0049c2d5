package com.google.android.exoplayer.util;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/** Stand-in for ExoPlayer 1.x's DebugTextViewHelper (not served by any registry): its Provider type. */
public final class DebugTextViewHelper {
	public interface Provider {
		long getCurrentPosition();

		Format getFormat();

		BandwidthMeter getBandwidthMeter();

		CodecCounters getCodecCounters();
	}
}
