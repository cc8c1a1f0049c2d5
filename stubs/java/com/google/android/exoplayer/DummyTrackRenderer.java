package com.google.android.exoplayer;

/** Stand-in for ExoPlayer 1.x's DummyTrackRenderer (not served by any registry): an empty slot. */
public final class DummyTrackRenderer extends TrackRenderer {
	@Override
	protected long getDurationUs() {
		return MATCH_LONGEST_US;
	}
}
