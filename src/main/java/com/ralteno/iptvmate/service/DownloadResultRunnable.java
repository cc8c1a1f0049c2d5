package com.ralteno.iptvmate.service;

import android.os.Message;

final class DownloadResultRunnable implements Runnable {
    final SimpleDownloadService service;
    private final String str;

    DownloadResultRunnable(SimpleDownloadService downloadService, String str) {
        service = downloadService;
        this.str = str;
    }

    @Override
    public final void run() {
        // Downloads on the running thread. A non-null path is posted as message 1 with the path in
        // obj; null posts nothing.
        String apkPath = service.downloadApk(this.str);
        if (apkPath != null) {
            Message msg = service.handler.obtainMessage(1);
            msg.obj = apkPath;
            service.handler.sendMessage(msg);
        }
    }
}
