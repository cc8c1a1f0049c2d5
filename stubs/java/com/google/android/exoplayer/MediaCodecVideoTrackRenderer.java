package com.google.android.exoplayer;

import android.view.Surface;

/**
 * Stand-in for ExoPlayer 1.x's MediaCodecVideoTrackRenderer (not served by any registry). It takes
 * the surface message and draws nothing on the surface.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
	public static final int MSG_SET_SURFACE = 1;

	public interface EventListener extends MediaCodecTrackRenderer.EventListener {
		void onDroppedFrames(int count, long elapsed);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

		void onDrawnToSurface(Surface surface);
	}

	public MediaCodecVideoTrackRenderer(SampleSource source) {
		super(source);
	}
}
