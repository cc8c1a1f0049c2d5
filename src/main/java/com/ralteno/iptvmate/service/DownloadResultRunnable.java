/*
 * Runs the service's APK download for one URL on whatever thread executes it. On success it posts
 * the returned file path to the service handler as message 1.
 */
package com.ralteno.iptvmate.service;

import android.os.Message;

final class DownloadResultRunnable implements Runnable {
    final SimpleDownloadService service;
    private final String url;

    DownloadResultRunnable(SimpleDownloadService downloadService, String url) {
        service = downloadService;
        this.url = url;
    }

    @Override
    public final void run() {
        String apkPath = service.downloadApk(this.url);
        // A null path means no file was produced, and then nothing is posted.
        if (apkPath != null) {
            Message msg = service.handler.obtainMessage(1);
            msg.obj = apkPath;
            service.handler.sendMessage(msg);
        }
    }
}
