package com.ralteno.iptvmate.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralteno.iptvmate.R;

import java.io.File;

/**
 * Runs on the main thread. Codes: 0 download failed (toast), 1 downloaded, obj = the APK path
 * (opens the package installer). Either way the download is over and the service stops.
 */
final class DownloadHandler extends Handler {
    final SimpleDownloadService service;

    DownloadHandler(SimpleDownloadService downloadService) {
        service = downloadService;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        } else {
            Toast.makeText(service, R.string.download_app_error, Toast.LENGTH_SHORT).show();
        }
        service.downloading = false;
        service.stopSelf();
    }
}
