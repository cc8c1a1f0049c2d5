/*
 * Binder interface for managing downloads: queue an item, cancel or query one by key, list all of
 * them, and register or unregister DownloadCallback listeners.
 */
package com.branotia.download;

import android.os.IInterface;

import java.util.List;

public interface DownloadService extends IInterface {
    void addDownload(DownloadItem downloadItem);

    void cancelDownload(String key);

    long getDownloadedSize(String key);

    List getDownloads();

    int getStatus(String key);

    void registerCallback(DownloadCallback downloadCallback);

    void unregisterCallback(DownloadCallback downloadCallback);
}
