/*
 * Runnable whose only job is calling the activity's releasePlayer wherever it is posted or run.
 */
package com.ralteno.iptvmate.ui;

final class MediaPlayerDelayedTask implements Runnable {

    final MediaPlayerActivity activity;

    MediaPlayerDelayedTask(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.releasePlayer();
    }

}
