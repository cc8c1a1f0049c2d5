/*
 * Incoming calls reach onTransact, which checks the interface token, reads arguments in the
 * sender's order, calls the abstract method and writes a no-exception header followed by any
 * return value. Callbacks arrive as raw binders and are converted through
 * DownloadCallbackStub.asInterface, so a same-process callback comes back as its own object.
 * Transaction codes differ from the declaration order of DownloadService, so the calling side must
 * use these same numbers.
 */
package com.branotia.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Server side of DownloadService. Subclasses implement the methods, and this class unpacks
 * transactions 1 to 7 into calls to them.
 */
public abstract class DownloadServiceStub extends Binder implements DownloadService {
    private static final String DESCRIPTOR = "com.branotia.download.IDownloadService";

    public DownloadServiceStub() {
        // Registers this object under the descriptor so a same-process caller's
        // queryLocalInterface finds it and calls it directly rather than through a transaction.
        attachInterface(this, DESCRIPTOR);
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                DownloadCallback callback = DownloadCallbackStub.asInterface(data.readStrongBinder());
                registerCallback(callback);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                DownloadCallback removedCallback = DownloadCallbackStub.asInterface(data.readStrongBinder());
                unregisterCallback(removedCallback);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                // A leading int flags whether an item follows: zero yields a null item, anything
                // else reads the item through DownloadItem.CREATOR.
                DownloadItem item = data.readInt() != 0 ? (DownloadItem) DownloadItem.CREATOR.createFromParcel(data) : null;
                addDownload(item);
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                String cancelKey = data.readString();
                cancelDownload(cancelKey);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                String statusKey = data.readString();
                int status = getStatus(statusKey);
                // The no-exception header must come before the result, because the caller reads
                // them in that order.
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                List downloads = getDownloads();
                reply.writeNoException();
                reply.writeTypedList(downloads);
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                String sizeKey = data.readString();
                long size = getDownloadedSize(sizeKey);
                reply.writeNoException();
                reply.writeLong(size);
                return true;
            // Answers a descriptor query with the token so a caller can learn which interface this
            // binder serves.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
