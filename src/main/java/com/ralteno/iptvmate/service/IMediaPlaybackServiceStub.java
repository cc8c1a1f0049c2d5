package com.ralteno.iptvmate.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder that the playback service hands to its clients. They run in the same process, so
 * asInterface hands back the binder itself.
 */
public abstract class IMediaPlaybackServiceStub extends Binder implements IMediaPlaybackService {

    public static IMediaPlaybackService asInterface(IBinder binder) {
        return binder instanceof IMediaPlaybackService ? (IMediaPlaybackService) binder : null;
    }
}
