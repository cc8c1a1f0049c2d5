/*
 * Wraps an ExoPlayer with four renderer slots and turns its callbacks into PlaybackListener
 * events. Preparation takes two steps: prepare() resets the PlayerHost, reports a preparing state
 * and calls host.onAttach(this), and then prepare(renderers, meter) fills empty slots, takes the
 * video renderer and codec counters, pushes the current surface and starts the player. The status
 * field tracks these steps and overrides the player's own state in notifyStateChanged. Most
 * library callbacks only log, while player errors reach the listeners and reset status to idle.
 */
package com.ralteno.iptvmate.service;

import android.media.MediaCodec;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerEngine
        implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, ChunkSampleSource.EventListener,
        DashChunkSource.EventListener, StreamingDrmSessionManager.EventListener,
        BandwidthMeter.EventListener, HlsSampleSource.EventListener,
        MetadataTrackRenderer.MetadataRenderer, TextRenderer, DebugTextViewHelper.Provider {

    /**
     * Copy-on-write, so callbacks iterate over a snapshot while listeners are added.
     */
    private final CopyOnWriteArrayList<PlaybackListener> listeners;
    /**
     * Created on the constructing thread's Looper, which that thread must have, and exposed to the
     * package through getHandler.
     */
    private final Handler handler;
    private final PlayerHost host;
    private final PlayerControl control;
    private final ExoPlayer player;
    /**
     * Kept so it can be sent again when a new video renderer is installed.
     */
    private Surface surface;
    /**
     * Null from prepare() until prepare(renderers, meter) runs, so in between
     * sendSurfaceToRenderer does nothing.
     */
    private TrackRenderer videoRenderer;
    // Optional listeners; never set here and their interfaces declare no callbacks.
    private CueListener cueListener;
    private MetadataListener metadataListener;
    private StatsListener statsListener;
    private ErrorListener errorListener;
    /**
     * Used by DebugTextViewHelper
     */
    private CodecCounters codecCounters;
    /**
     * Last format reported for source 0; cleared on each prepare().
     */
    private Format format;
    private BandwidthMeter bandwidthMeter;
    /**
     * This and lastState hold the values last sent to listeners, so notifyStateChanged can
     * suppress repeat callbacks.
     */
    private boolean lastPlayWhenReady;
    private int lastState;
    /**
     * Holds only the values of STATE_IDLE, STATE_PREPARING and STATE_BUFFERING, reused as markers
     * for engine steps rather than read from the player.
     */
    private int status; /* 1 idle, 2 waiting for renderers, 3 prepared */

    public ExoPlayerEngine(PlayerHost host) {
        this.host = host;
        // Four renderer slots, with 1000 ms buffered before playback starts and 5000 ms buffered
        // after a rebuffer.
        player = ExoPlayer.Factory.newInstance(4, 1000, 5000);
        player.addListener(this);
        control = new PlayerControl(player);
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<PlaybackListener>();
        // With lastState starting at idle, a first notify that finds an idle player and unchanged
        // playWhenReady sends nothing.
        lastState = ExoPlayer.STATE_IDLE;
        status = ExoPlayer.STATE_IDLE;
        // Selecting -1 on slot 2 disables the text track from the start, so onCues sees -1 until a
        // text track is chosen.
        player.setSelectedTrack(2, -1);
    }

    /**
     * Returns -1 for a disabled track type, which is the value onCues and onMetadata test.
     */
    private int getSelectedTrackIndex(int type) {
        return player.getSelectedTrack(type);
    }

    /**
     * Works out the state listeners should see. Example: after prepare(renderers, meter) status is
     * 3; if the player still reports idle (1), listeners get preparing (2) instead.
     */
    private void notifyStateChanged() {
        boolean playWhenReady = player.getPlayWhenReady();
        int state;

        if (status == ExoPlayer.STATE_PREPARING) {
            state = ExoPlayer.STATE_PREPARING;
        } else {
            state = player.getPlaybackState();
            if (status == ExoPlayer.STATE_BUFFERING && state == ExoPlayer.STATE_IDLE) {
                state = ExoPlayer.STATE_PREPARING;
            }
        }

        // A change of playWhenReady alone also fires, repeating the same state value, since
        // listeners receive only the state.
        if (lastPlayWhenReady != playWhenReady || lastState != state) {
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackStateChanged(state);
            }
            lastPlayWhenReady = playWhenReady;
            lastState = state;
        }
    }

    /**
     * Sends the stored surface, even a null one, through the player's message path; with no
     * renderer the surface waits in its field until prepare(renderers, meter) calls this again.
     */
    private void sendSurfaceToRenderer() {
        if (videoRenderer != null) {
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }

    /**
     * Stops the player first only if renderers were already handed over (status 3), then clears
     * per-stream state and asks the host to supply renderers.
     */
    public void prepare() {
        if (status == ExoPlayer.STATE_BUFFERING) {
            player.stop();
        }

        host.onReset();
        format = null;
        videoRenderer = null;
        status = ExoPlayer.STATE_PREPARING;
        // Status is set before notifying, so listeners get preparing whatever the player reports.
        notifyStateChanged();
        host.onAttach(this);
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }


    public void setSurface(Surface surface) {
        this.surface = surface;
        sendSurfaceToRenderer();
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener, then drops status to idle and reports the player's real state; that
     * report fires only if it differs from the last one sent.
     */
    void notifyError(Exception e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }

        for (PlaybackListener listener : listeners)
            listener.onPlaybackError(e);

        status = ExoPlayer.STATE_IDLE;
        notifyStateChanged();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Needs an array of at least four slots, with slot 2 for text and slot 3 for metadata,
     * matching onCues and onMetadata. Null slots are filled in place, so the caller's array is
     * changed.
     */
    void prepare(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {

        for (int trackIndex = 0; trackIndex < 4; trackIndex++) {
            if (renderers[trackIndex] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[trackIndex] = new DummyTrackRenderer();
            }
        }

        // Renderer 0 is video, renderer 1 is audio.
        videoRenderer = renderers[0];

        // Takes the video renderer's counters, falls back to the audio renderer's, and otherwise
        // uses null; a DummyTrackRenderer in slot 0 therefore yields the audio counters.
        codecCounters = videoRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters
                : renderers[1] instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) renderers[1]).codecCounters
                : null;

        this.bandwidthMeter = bandwidthMeter;

        // Sent before player.prepare, so a surface set earlier reaches the new video renderer.
        sendSurfaceToRenderer();

        player.prepare(renderers);
        // Set only after prepare is issued; prepare() checks it to decide whether to stop the player.
        status = ExoPlayer.STATE_BUFFERING;
    }

    /**
     * Leaves status unchanged.
     */
    public void stop() {
        player.stop();
    }

    /**
     * A released ExoPlayer cannot be prepared again, so the engine cannot be reused after this.
     */
    public void release() {
        host.onReset();
        status = ExoPlayer.STATE_IDLE;
        surface = null;
        player.release();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    public boolean isPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    /**
     * Used by DebugTextViewHelper.
     */
    @Override
    public BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    /**
     * Used by DebugTextViewHelper.
     */
    @Override
    public CodecCounters getCodecCounters() {
        // Null until prepare(renderers, meter) finds a MediaCodec renderer in slot 0 or 1.
        return codecCounters;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Used by DebugTextViewHelper.
     */
    @Override
    public Format getFormat() {
        // Null until source 0 reports a format while a stats listener is set.
        return format;
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * Audio, decoder, DRM and load errors are only logged; unlike notifyError, they neither reach
     * PlaybackListeners nor change status.
     */
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }

        Log.e("ardwin", "onAudioTrackInitializationError");
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // Logs the buffer size, its length in ms and the time since the last feed.
        Log.e("ardwin", "onAudioTrackUnderrun,arg0 : " + bufferSize + ",arg1 ： " + bufferSizeMs + ",arg2 : " + elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }

        Log.e("ardwin", "onAudioTrackWriteError");
    }

    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        if (statsListener != null) {
            StatsListener listener = statsListener;
        }

        Log.e("ardwin", "onAvailableRangeChanged");
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (statsListener != null) {
            StatsListener listener = statsListener;
        }

        Log.e("ardwin", "onBandwidthSample");
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }

        Log.e("ardwin", "onCryptoError");
    }

    @Override
    public void onCues(List cues) {
        // Track type 2 is text.
        if (cueListener != null && getSelectedTrackIndex(2) != -1) {
            CueListener listener = cueListener;
        }

        Log.e("ardwin", "onCues");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }

        Log.e("ardwin", "onDecoderInitializationError");
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        if (statsListener != null) {
            StatsListener listener = statsListener;
        }

        Log.e("ardwin", "onDecoderInitialized");
    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format newFormat, int trigger, long mediaTimeMs) {
        // The format is recorded only while a stats listener is set and only for source 0, the
        // video slot.
        if (statsListener != null) {
            if (sourceId == 0) {
                format = newFormat;
                StatsListener listener = statsListener;
            } else if (sourceId == 1) {
                StatsListener listener = statsListener;
            }

            // Logged inside the check, so nothing is logged without a stats listener.
            Log.e("ardwin", "onDownstreamFormatChanged");
        }
    }

    @Override
    public void onDrawnToSurface(Surface drawnSurface) {
        Log.e("ardwin", "onDrawnToSurface");
    }

    @Override
    public void onDrmKeysLoaded() {
        Log.e("ardwin", "onDrmKeysLoaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }
        Log.e("ardwin", "onDrmSessionManagerError");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        if (statsListener != null) {
            StatsListener listener = statsListener;
        }

        Log.e("ardwin", "onDroppedFrames");
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
        Log.e("ardwin", "onLoadCanceled");
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format loadedFormat, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        Log.e("ardwin", "onLoadCompleted");
        if (statsListener != null) {
            StatsListener listener = statsListener;
        }
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        if (errorListener != null) {
            ErrorListener listener = errorListener;
        }

        // The exception is passed along so its stack trace is logged.
        Log.e("ardwin", "onLoadError, sourceId : " + sourceId, e);
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format loadedFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
        Log.e("ardwin", "onLoadStarted");
        if (statsListener != null) {
            StatsListener listener = statsListener;
        }
    }

    @Override
    public void onMetadata(Object metadata) {
        // Track type 3 is metadata.
        if (metadataListener != null && getSelectedTrackIndex(3) != -1) {
            MetadataListener listener = metadataListener;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        Log.e("ardwin", "onPlayWhenReadyCommitted");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Returning to idle makes the next prepare() skip stop; notifyStateChanged is not called
        // here.
        status = ExoPlayer.STATE_IDLE;

        for (PlaybackListener l : listeners) {
            l.onPlaybackError(e);
        }
        Log.e("ardwin", "onPlayerError", e);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The arguments are ignored; notifyStateChanged rereads the player, so the status override
        // applies.
        notifyStateChanged();
        Log.e("ardwin", "onPlayerStateChanged,playWhenReady : " + playWhenReady + ",state : " + state);
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
        Log.e("ardwin", "onUpstreamDiscarded");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Only width and height are forwarded; rotation and pixel ratio are dropped.
        for (PlaybackListener l : listeners) {
            l.onVideoSizeChanged(width, height);
        }
        Log.e("ardwin", "onVideoSizeChanged");
    }
}
