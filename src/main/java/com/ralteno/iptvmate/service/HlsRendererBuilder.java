/*
 * Builds an engine's HLS renderers away from the engine's thread. load() starts a worker that runs
 * run(), which fetches and parses the playlist, and the outcome goes back as a Result posted to
 * the engine's Handler. The canceled flag is the only state the two threads share, and it is read
 * only when a Result is delivered.
 */
package com.ralteno.iptvmate.service;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the HLS playlist at url on its own thread, then on the engine's thread hands the engine
 * its renderers (0 video, 1 audio; text and metadata left empty) or the load error. Once cancel()
 * has run, nothing reaches the engine.
 */
final class HlsRendererBuilder implements Runnable {
    private final String userAgent;
    private final String url;
    private final ExoPlayerEngine player;
    /**
     * cancel() writes this and Result.run() reads it on the engine's thread; volatile makes the
     * write visible there without locking.
     */
    private volatile boolean canceled;

    HlsRendererBuilder(Context context, String userAgent, String url, ExoPlayerEngine player) {
        this.userAgent = userAgent;
        this.url = url;
        this.player = player;
    }

    /**
     * Returns at once; the renderers or the error arrive later through the engine's Handler.
     */
    void load() {
        new Thread(this, "HlsRendererBuilder").start();
    }

    void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        try {
            // openConnection does not connect yet, so the User-Agent header set next is sent when
            // getInputStream opens the connection.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            try {
                // Both renderers read from this one source built over the parsed playlist.
                SampleSource source = new HlsSampleSource(new HlsPlaylistParser().parse(url, connection.getInputStream()));
                TrackRenderer[] renderers = {new MediaCodecVideoTrackRenderer(source),
                        new MediaCodecAudioTrackRenderer(source), null, null};
                // Posted rather than called, so prepare runs on the engine's thread, not on this
                // worker.
                player.getHandler().post(new Result(renderers, null));
            } finally {
                // Runs even when parsing throws, and the IOException then goes on to the outer
                // catch.
                connection.disconnect();
            }
        } catch (IOException e) {
            // An IOException from opening, reading or parsing reaches the engine as a Result with
            // no renderers.
            player.getHandler().post(new Result(null, e));
        }
    }

    private final class Result implements Runnable {
        private final TrackRenderer[] renderers;
        private final IOException error;

        Result(TrackRenderer[] renderers, IOException error) {
            this.renderers = renderers;
            this.error = error;
        }

        @Override
        public void run() {
            // Checked at delivery rather than at post time, so a cancel() made after the post but
            // before this runs still drops the result.
            if (canceled) {
                return;
            }
            if (error != null) {
                player.notifyError(error);
            } else {
                player.prepare(renderers, null);
            }
        }
    }
}
