package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's MediaCodecTrackRenderer (not served by any registry): a renderer
 * over a SampleSource. The stand-in decodes nothing, so its counters stay at zero.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {
	public interface EventListener {
		void onDecoderInitializationError(DecoderInitializationException e);

		void onCryptoError(android.media.MediaCodec.CryptoException e);

		void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
	}

	public static class DecoderInitializationException extends Exception {
	}

	public final CodecCounters codecCounters = new CodecCounters();
	private final SampleSource source;

	protected MediaCodecTrackRenderer(SampleSource source) {
		this.source = source;
	}

	@Override
	protected long getDurationUs() {
		return source.getDurationUs();
	}
}
