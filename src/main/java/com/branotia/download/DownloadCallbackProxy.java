/*
 * Packs each DownloadCallback call into a Parcel and sends it as one blocking binder transaction.
 * begin() starts every parcel with the interface token and the key, the method adds its own
 * argument, and send() transacts, rethrows any exception the other side wrote into the reply, and
 * recycles both parcels.
 */
package com.branotia.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends DownloadCallback calls to a binder, most often in another process; DownloadCallbackStub
 * unpacks them there. Codes: 1 onProgress, 2 onComplete, 3 onError, 4 onStart, 5 onCancel,
 * 6 onStatusChanged, 7 onFailed; the key first, then the call's other argument.
 */
final class DownloadCallbackProxy implements DownloadCallback {
    /**
     * The receiving side expects this exact string as the interface token, so it must match there.
     */
    private static final String DESCRIPTOR = "com.branotia.download.IDownloadCallback";
    private final IBinder remote;

    DownloadCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private static Parcel begin(String key) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(key);
        return data;
    }

    private void send(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes the call synchronous: it waits until the other process has handled it,
            // unlike FLAG_ONEWAY.
            remote.transact(code, data, reply, 0);
            // Turns an exception the remote handler wrote into the reply into one thrown here.
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact throws, so a parcel passed to send must
            // not be used afterwards.
            reply.recycle();
            data.recycle();
        }
    }

    private void sendInt(int code, String key, int value) throws RemoteException {
        Parcel data = begin(key);
        data.writeInt(value);
        send(code, data);
    }

    @Override
    public void onProgress(String key, long downloaded) throws RemoteException {
        Parcel data = begin(key);
        data.writeLong(downloaded);
        send(1, data);
    }

    @Override
    public void onComplete(String key, String path) throws RemoteException {
        Parcel data = begin(key);
        data.writeString(path);
        send(2, data);
    }

    @Override
    public void onError(String key, int errorCode) throws RemoteException {
        sendInt(3, key, errorCode);
    }

    @Override
    public void onStart(String key) throws RemoteException {
        // Nothing follows the key for calls without an argument.
        send(4, begin(key));
    }

    @Override
    public void onCancel(String key) throws RemoteException {
        send(5, begin(key));
    }

    @Override
    public void onStatusChanged(String key, int status) throws RemoteException {
        sendInt(6, key, status);
    }

    @Override
    public void onFailed(String key, int reason) throws RemoteException {
        sendInt(7, key, reason);
    }
}
