/*
 * In-process listener for one download's lifecycle, keyed by download; progress reports both the
 * downloaded and the total byte counts.
 */
package com.branotia.download;

public interface DownloadListener {
    void onCancel(String key);

    void onComplete(String key, String path);

    void onError(String key, Throwable error);

    void onProgress(String key, long downloaded, long total);

    void onStart(String key);
}
