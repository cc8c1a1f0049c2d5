/*
 * Reports free space on a filesystem and supplies the download directory from which DownloadTask
 * builds its file paths.
 */
package com.branotia.download;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public final class StorageUtils {
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#0.00");

    public static final long getAvailableSpace(String path) {
        long availableSpace = 0;
        if (path != null) {
            try {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                // blockSize is a long, so the product is computed in long: 4096-byte blocks times
                // 1,000,000 free gives 4,096,000,000, past the int range. A null path or any
                // failure leaves the result 0.
                availableSpace = blockSize * stat.getAvailableBlocks();
            } catch (Exception e) {
            }
        }
        return availableSpace;
    }

    public static String getDownloadDirectory() {
        String downloadDirectory;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory == null) {
            downloadDirectory = null;
        } else {
            String path = externalStorageDirectory.getAbsolutePath();
            // The trailing slash lets callers append a file name directly; null is returned when
            // there is no external storage directory.
            downloadDirectory = path + "/iptvmate/download/";
            File file = new File(downloadDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return downloadDirectory;
    }
}
