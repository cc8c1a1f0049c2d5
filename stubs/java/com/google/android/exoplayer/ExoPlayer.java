package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's player interface (com.google.android.exoplayer, which no registry
 * serves): the members ExoPlayerEngine calls. The player behind it is ExoPlayerImpl.
 */
public interface ExoPlayer {
	int STATE_IDLE = 1;
	int STATE_PREPARING = 2;
	int STATE_BUFFERING = 3;
	int STATE_READY = 4;
	int STATE_ENDED = 5;
	/** A duration or position that is not known, as for a live stream. */
	long UNKNOWN_TIME = -1;

	/** Anything a message can be sent to through sendMessage (the renderers). */
	interface ExoPlayerComponent {
		void handleMessage(int messageType, Object message);
	}

	/** Called on the looper of the thread that created the player. */
	interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	final class Factory {
		private Factory() {
		}

		/**
		 * Must be called on a thread with a Looper. The buffer sizes are ignored: the stand-in
		 * loads no media and so buffers nothing.
		 */
		public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
			return new ExoPlayerImpl(rendererCount);
		}
	}

	void addListener(Listener listener);

	void prepare(TrackRenderer... renderers);

	void setSelectedTrack(int rendererIndex, int trackIndex);

	int getSelectedTrack(int rendererIndex);

	void setPlayWhenReady(boolean playWhenReady);

	boolean getPlayWhenReady();

	int getPlaybackState();

	void seekTo(long positionMs);

	void stop();

	void release();

	void sendMessage(ExoPlayerComponent target, int messageType, Object message);

	long getDuration();

	long getCurrentPosition();

	long getBufferedPosition();

	int getBufferedPercentage();
}
