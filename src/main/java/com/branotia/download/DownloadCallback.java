/*
 * Declares the events one download reports to a listener across a binder, each tagged with the
 * download's key: start, bytes downloaded, completion with a file path, cancel, status change,
 * error and failure.
 */
package com.branotia.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadCallback extends IInterface {
    void onStart(String key) throws RemoteException;

    void onError(String key, int errorCode) throws RemoteException;

    void onProgress(String key, long downloaded) throws RemoteException;

    void onComplete(String key, String path) throws RemoteException;

    void onCancel(String key) throws RemoteException;

    void onStatusChanged(String key, int status) throws RemoteException;

    void onFailed(String key, int reason) throws RemoteException;
}
