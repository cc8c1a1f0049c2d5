/*
 * Receives callback events sent over a binder and turns each numbered transaction back into a call
 * on the matching DownloadCallback method, which subclasses implement. asInterface is the entry
 * point for code holding a raw IBinder: it hands back the local object when one is registered
 * under the descriptor, otherwise a proxy. The transaction numbers and the order in which each
 * case reads its arguments must match what the sending side writes.
 */
package com.branotia.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadCallbackStub extends Binder implements DownloadCallback {
    /**
     * Interface token checked by enforceInterface in every numbered case and returned for
     * INTERFACE_TRANSACTION, so sender and receiver must use the same string.
     */
    private static final String DESCRIPTOR = "com.branotia.download.IDownloadCallback";

    /**
     * Returns null for a null binder; a binder whose local interface is missing or is not a
     * DownloadCallback is wrapped in a DownloadCallbackProxy.
     */
    public static DownloadCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof DownloadCallback)) {
            return new DownloadCallbackProxy(obj);
        }
        return (DownloadCallback) iin;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes do not follow the declaration order of DownloadCallback: 1 is progress, 2
        // complete, 3 error, 4 start, 5 cancel, 6 status change and 7 failed.
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                String progressKey = data.readString();
                long downloaded = data.readLong();
                onProgress(progressKey, downloaded);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                String completeKey = data.readString();
                String path = data.readString();
                onComplete(completeKey, path);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                String errorKey = data.readString();
                int errorCode = data.readInt();
                onError(errorKey, errorCode);
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                String startKey = data.readString();
                onStart(startKey);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                String cancelKey = data.readString();
                onCancel(cancelKey);
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                String statusKey = data.readString();
                int status = data.readInt();
                onStatusChanged(statusKey, status);
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                String failedKey = data.readString();
                int reason = data.readInt();
                onFailed(failedKey, reason);
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Codes not listed here fall through to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
