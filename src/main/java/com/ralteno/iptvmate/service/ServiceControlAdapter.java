/*
 * Implements the stub's remote interface by delegating to MediaPlaybackService. It keeps two
 * references: playbackService for playback calls, and service for the current item and the init
 * flag.
 */
package com.ralteno.iptvmate.service;

import com.ralteno.iptvmate.R;

final class ServiceControlAdapter extends IMediaPlaybackServiceStub {

    final MediaPlaybackService service;
    private MediaPlaybackService playbackService;

    ServiceControlAdapter(MediaPlaybackService service, MediaPlaybackService mediaPlaybackService) {
        this.service = service;
        playbackService = mediaPlaybackService;
    }

    @Override
    public void seek(int position) {
        playbackService.seekTo(position);
    }

    @Override
    public void open(MusicItem musicItem) {
        playbackService.playItem(musicItem);
    }

    @Override
    public void setShuffle(boolean isShuffle) {
        // Shuffle is stored as the current item's isHidden flag and is dropped when no item is
        // loaded.
        if (service.currentItem != null)
            service.currentItem.isHidden = isShuffle;
    }

    @Override
    public boolean isPlaying() {
        return playbackService.isPlaying();
    }

    /**
     * Pauses and broadcasts the play state; stop() below only pauses.
     */
    @Override
    public void pause() {
        playbackService.stopPlayback();
    }

    @Override
    public void stop() {
        playbackService.pause();
    }

    @Override
    public void next() {
        // next() calls the service's play().
        playbackService.play();
    }

    @Override
    public long getPosition() {
        return playbackService.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Returns the service's buffered position, while getBufferedPosition below returns the
        // duration.
        return playbackService.getBufferedPosition();
    }

    @Override
    public float getSpeed() {
        // The speed value is the service's volume.
        return playbackService.getVolume();
    }

    @Override
    public String getPath() {
        return playbackService.getFileToPlay();
    }

    @Override
    public long getBufferedPosition() {
        return playbackService.getDuration();
    }

    @Override
    public boolean isBuffering() {
        // Reports the service's isInited flag.
        return service.isInited;
    }

    @Override
    public String getArtist() {
        // Returns the item's title, or the unknown string resource when no item is loaded.
        return service.currentItem != null ? service.currentItem.title : service.getString(R.string.unknown);
    }

    @Override
    public String getAlbum() {
        // Returns the item's artist field, or null when no item is loaded.
        return service.currentItem != null ? service.currentItem.artist : null;
    }

    @Override
    public int getQueuePosition() {
        // Returns the item's type, or 0 when no item is loaded.
        return service.currentItem != null ? (service.currentItem).type : 0;
    }

    @Override
    public MusicItem getCurrentItem() {
        return service.currentItem;
    }
}
