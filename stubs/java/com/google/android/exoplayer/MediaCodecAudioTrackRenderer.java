package com.google.android.exoplayer;

import com.google.android.exoplayer.audio.AudioTrack;

/** Stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer (not served by any registry). */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
	public interface EventListener extends MediaCodecTrackRenderer.EventListener {
		void onAudioTrackInitializationError(AudioTrack.InitializationException e);

		void onAudioTrackWriteError(AudioTrack.WriteException e);

		void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
	}

	/**
	 * Plays no audio, unlike ExoPlayer's, which decodes its source to an AudioTrack.
	 */
	public MediaCodecAudioTrackRenderer(SampleSource source) {
		super(source);
	}
}
