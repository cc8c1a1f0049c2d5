/*
 * Downloads an APK from the "url" extra of its first start command. The download runs on a
 * separate thread through DownloadResultRunnable, while the main thread shows a start toast.
 * downloadApk writes the response body to a fixed tmp.apk file in the download directory. It
 * returns that file's absolute path on success. On a non-2xx response or an IOException it returns
 * null and posts message 0 to DownloadHandler, so the failure toast is shown on the main thread.
 * The downloading flag makes later start commands ignored while it stays true.
 */
package com.ralteno.iptvmate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.branotia.download.StorageUtils;
import com.ralteno.iptvmate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDownloadService extends Service {

    /**
     * Set by the first start command that has an intent; while it is true, new start commands
     * start no download.
     */
    boolean downloading = false;
    Handler handler = new DownloadHandler(this);
    public SimpleDownloadService() {
    }

    final String downloadApk(String downloadUrl) {
        // The name is fixed, so each download replaces the previous tmp.apk.
        File file = new File(StorageUtils.getDownloadDirectory() + "/tmp.apk");

        String msg = "filePath:" + file.getAbsolutePath() + "exists:" + file.exists();
        if (file.exists()) {
            // The old file is removed so the download always starts from an empty file.
            file.delete();
        }
        boolean hasException = false;
        try {
            file.createNewFile();
            // 下载
            String urlMsg = "Download URL is: " + downloadUrl;
            URL url = new URL(downloadUrl);
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();

            // The output file is opened before the request, so a non-2xx response leaves an empty
            // tmp.apk behind even though null is returned.
            OutputStream os = new FileOutputStream(file);

            httpCon.connect();

            int code = httpCon.getResponseCode();
            // Only 2xx responses are saved; any other code counts as failure.
            if (code >= 200 && code < 300) {
                InputStream is = httpCon.getInputStream();
                if (is != null) {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte buf[] = new byte[1024];
                    int len;
                    while (true) {
                        len = is.read(buf);
                        if (len < 0) {
                            break;
                        }
                        os.write(buf, 0, len);
                    }

                    os.flush();
                    os.close();
                    is.close();
                }

            } else {
                hasException = true;
            }
            // This close also covers the non-2xx path, where the inner close was never reached.
            os.close();
            httpCon.disconnect();


        } catch (IOException e) {
            // Covers connection, read and write errors, and also a malformed URL, since
            // MalformedURLException is an IOException.
            hasException = true;
            Log.e("SimpleDownloadService", "IOException", e);
        }
        if (hasException) {
            //toast hint, on the main thread
            handler.sendEmptyMessage(0);
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = null;
        if (intent != null) {

            if (!downloading) {
                // If the extra is missing, url is null and is passed to the runnable as is.
                url = intent.getStringExtra("url");
                downloading = true;
                Toast.makeText(this, R.string.start_download, Toast.LENGTH_SHORT).show();
                new Thread(new DownloadResultRunnable(this, url)).start();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
