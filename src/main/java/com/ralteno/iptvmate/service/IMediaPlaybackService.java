/*
 * Declares how a client drives playback (open an item, pause, stop, skip to the next one, seek and
 * shuffle) and reads its state: position, duration, buffered position, speed, buffering, and the
 * current item with its path, artist, album and queue position. Every method declares
 * RemoteException, as binder calls do.
 */
package com.ralteno.iptvmate.service;

import android.os.RemoteException;

/**
 * The playback service's control interface, as the screens call it through the binder.
 */
public interface IMediaPlaybackService {
    void seek(int position) throws RemoteException;
    void open(MusicItem musicItem) throws RemoteException;
    void setShuffle(boolean isShuffle) throws RemoteException;
    boolean isPlaying() throws RemoteException;
    void pause() throws RemoteException;
    void stop() throws RemoteException;
    void next() throws RemoteException;
    long getPosition() throws RemoteException;
    long getDuration() throws RemoteException;
    float getSpeed() throws RemoteException;
    String getPath() throws RemoteException;
    long getBufferedPosition() throws RemoteException;
    boolean isBuffering() throws RemoteException;
    String getArtist() throws RemoteException;
    String getAlbum() throws RemoteException;
    int getQueuePosition() throws RemoteException;
    MusicItem getCurrentItem() throws RemoteException;
}
