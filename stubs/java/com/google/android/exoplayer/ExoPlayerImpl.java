package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 1.x's player (com.google.android.exoplayer, which no registry serves). It
 * decodes nothing: prepare takes the stream's duration from the renderers and moves through
 * preparing, buffering and ready; from then on the position runs by the clock while playWhenReady
 * is set, up to the end of a known duration, where the player ends. Every state change reaches the
 * listeners through a Handler on the looper of the thread that created the player.
 */
final class ExoPlayerImpl implements ExoPlayer, Handler.Callback {
	private static final int MSG_PREPARE = 1;
	private static final int MSG_STATE = 2;
	private static final int MSG_END = 3;
	private static final int MSG_PLAY_WHEN_READY = 4;

	private final Handler handler = new Handler(this);
	private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();
	private final int[] selectedTracks;
	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private long durationMs = UNKNOWN_TIME;
	/** The position at positionTime (elapsedRealtime); it runs on from there while playing. */
	private long positionMs;
	private long positionTime;

	ExoPlayerImpl(int rendererCount) {
		selectedTracks = new int[rendererCount];
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void prepare(TrackRenderer... renderers) {
		handler.removeMessages(MSG_END);
		handler.obtainMessage(MSG_PREPARE, renderers).sendToTarget();
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_PREPARE:
				setState(STATE_PREPARING);
				positionMs = 0;
				durationMs = durationOf((TrackRenderer[]) msg.obj);
				setState(STATE_BUFFERING);
				setState(STATE_READY);
				break;
			case MSG_STATE:
				setState(msg.arg1);
				break;
			case MSG_END:
				setState(STATE_ENDED);
				break;
			case MSG_PLAY_WHEN_READY:
				for (Listener listener : listeners) {
					listener.onPlayerStateChanged(playWhenReady, state);
					listener.onPlayWhenReadyCommitted();
				}
				break;
		}
		return true;
	}

	/** The longest renderer's duration in ms, or UNKNOWN_TIME if any renderer's is unknown. */
	private static long durationOf(TrackRenderer[] renderers) {
		long durationUs = TrackRenderer.MATCH_LONGEST_US;
		for (TrackRenderer renderer : renderers) {
			long rendererUs = renderer.getDurationUs();
			if (rendererUs == TrackRenderer.UNKNOWN_TIME_US) {
				return UNKNOWN_TIME;
			}
			durationUs = Math.max(durationUs, rendererUs);
		}
		return durationUs < 0 ? UNKNOWN_TIME : durationUs / 1000;
	}

	private void setState(int newState) {
		hold();
		state = newState;
		scheduleEnd();
		for (Listener listener : listeners) {
			listener.onPlayerStateChanged(playWhenReady, newState);
		}
	}

	private boolean running() {
		return state == STATE_READY && playWhenReady;
	}

	/** Fixes the position at now, before anything that starts, stops or moves it. */
	private void hold() {
		positionMs = getCurrentPosition();
		positionTime = SystemClock.elapsedRealtime();
	}

	private void scheduleEnd() {
		handler.removeMessages(MSG_END);
		if (running() && durationMs != UNKNOWN_TIME) {
			handler.sendEmptyMessageDelayed(MSG_END, durationMs - positionMs);
		}
	}

	public void setSelectedTrack(int rendererIndex, int trackIndex) {
		selectedTracks[rendererIndex] = trackIndex;
	}

	public int getSelectedTrack(int rendererIndex) {
		return selectedTracks[rendererIndex];
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			hold();
			this.playWhenReady = playWhenReady;
			scheduleEnd();
			handler.sendEmptyMessage(MSG_PLAY_WHEN_READY);
		}
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	public int getPlaybackState() {
		return state;
	}

	/** A seek from the end makes the player ready again. */
	public void seekTo(long positionMs) {
		hold();
		this.positionMs = positionMs;
		scheduleEnd();
		if (state == STATE_ENDED) {
			handler.obtainMessage(MSG_STATE, STATE_READY, 0).sendToTarget();
		}
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
		handler.obtainMessage(MSG_STATE, STATE_IDLE, 0).sendToTarget();
	}

	/** Nothing reaches the listeners afterwards. */
	public void release() {
		handler.removeCallbacksAndMessages(null);
		listeners.clear();
		hold();
		state = STATE_IDLE;
	}

	/** The surface and other messages go straight to the renderer. */
	public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
		target.handleMessage(messageType, message);
	}

	public long getDuration() {
		return durationMs;
	}

	public long getCurrentPosition() {
		if (!running()) {
			return positionMs;
		}
		long position = positionMs + SystemClock.elapsedRealtime() - positionTime;
		return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
	}

	/** Nothing is loaded ahead of the position. */
	public long getBufferedPosition() {
		return getCurrentPosition();
	}

	public int getBufferedPercentage() {
		return durationMs > 0 ? (int) (getBufferedPosition() * 100 / durationMs) : 0;
	}
}
