/*
 * Acts as the engine's host: attaching builds and loads an HlsRendererBuilder for the given URL
 * and engine, and reset cancels and drops it.
 */
package com.ralteno.iptvmate.service;

import android.content.Context;

public final class PlayerController implements PlayerHost{
    private final Context context;
    private final String tag;
    private final String url;

    private HlsRendererBuilder player;

    public PlayerController(Context context, String tag, String url) {
        this.context = context;
        this.tag = tag;
        this.url = url;
    }

    @Override
    public final void onReset() {
        if (player != null) {
            player.cancel();
            player = null;
        }
    }

    @Override
    public final void onAttach(ExoPlayerEngine player) {
        // Every attach creates a new builder for the same URL and starts loading it immediately.
        this.player = new HlsRendererBuilder(context, tag, url, player);
        this.player.load();
    }
}
