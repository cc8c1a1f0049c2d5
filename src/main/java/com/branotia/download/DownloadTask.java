/*
 * Runs one HTTP download through call(): it resolves a .part file in the download directory,
 * reconciles it with the DownloadDao record, fetches the remaining bytes with a Range request and
 * renames the file to .apk once the byte count reaches totalSize. The DownloadItem is updated in
 * place and written back to the store at each outcome, while the listener hears start, progress,
 * then complete, cancel or error. cancel() only sets a flag that the retry loop and the read loop
 * check. compareTo orders tasks by priority, then by creation time.
 */
package com.branotia.download;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DownloadTask implements Comparable, Callable<Object> {
    private DownloadItem downloadItem;
    /**
     * Set by cancel(); checked before each request attempt and before each buffer read, so
     * cancellation takes effect only at those points.
     */
    private boolean canceled;
    /**
     * Offset in the .part file where the next chunk is written; starts at the size already on disk
     * and is reset to 0 by openStream when the response is not 206.
     */
    private long downloadedBytes;
    private DefaultHttpClient httpClient;
    private RandomAccessFile randomAccessFile;
    private DownloadDao store;
    private DownloadListener listener;
    private String itemKey;
    /**
     * Compared first in compareTo; this class never assigns it after initialization.
     */
    private int priority = 0;
    /**
     * Construction time in milliseconds, the tie-breaker when priorities are equal.
     */
    private long createdTime;

    public DownloadTask(DefaultHttpClient httpClient, DownloadDao store, DownloadItem downloadItem, DownloadListener listener) {
        super();
        this.listener = listener;
        this.createdTime = new Date().getTime();
        this.canceled = false;
        this.downloadItem = downloadItem;
        this.itemKey = this.downloadItem.key;
        this.downloadedBytes = 0;
        this.httpClient = httpClient;
        this.store = store;
    }

    // Tries the request up to three times; returns null when canceled, throws when all attempts fail
    private InputStream openStream(HttpGet getRequest) throws IOException {
        // Example: three attempts that each throw or get a non-2xx status end in the IOException
        // below; a null response or an exception waits one second before the next try, while a bad
        // status retries at once.
        for (int i = 0; i < 3; i++) {
            if (canceled) {
                return null;
            }
            try {
                HttpResponse response = httpClient.execute(getRequest);
                if (null == response) {
                    Log.e("DownloadTask", "Null response !!!!!");
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e("DownloadTask", "Exception in sleep1", e);
                    }
                    continue;
                }
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode < 200 || statusCode >= 300) {
                    Log.e("DownloadTask", "Error in status code " + statusCode);
                    continue;
                }
                // A server that takes no Range answers 200 with the whole file, which is then
                // written from the start.
                if (statusCode != 206) {
                    this.downloadedBytes = 0;
                }
                HttpEntity entity = response.getEntity();
                return entity.getContent();
            } catch (Exception e) {
                Log.e("DownloadTask", "Exception ", e);
                try {
                    Thread.sleep(1000);
                } catch (Exception e1) {
                    Log.e("DownloadTask", "Exception in sleep", e1);
                }
            }
        }
        Log.e("DownloadTask", "Even error after retry!!!");
        throw new IOException();
    }

    public DownloadItem getItem() {
        return downloadItem;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public Object call() {
        try {
            boolean hasError;
            String startLog = "start to download:" + this.itemKey;
            this.listener.onStart(this.itemKey);
            // Status 1 is set as the task starts; later steps set 4 on completion and 3 on cancel
            // or error.
            this.downloadItem.status = 1;
            long totalSize = this.downloadItem.totalSize;
            String fileName = this.downloadItem.fileName;
            String downloadDirectory = StorageUtils.getDownloadDirectory();
            File file = new File(downloadDirectory + fileName + ".part");
            // Both the .part and the final .apk name must resolve inside the download directory,
            // so a fileName such as one beginning with ../ ends with status 3 and onError before
            // the .part file is created.
            if (!isInDirectory(downloadDirectory, file)
                    || !isInDirectory(downloadDirectory, new File(downloadDirectory + fileName + ".apk"))) {
                Log.e("DownloadTask", "File name outside download directory: " + fileName);
                this.downloadItem.status = 3;
                this.listener.onError(this.downloadItem.key, new Throwable());
                return null;
            }
            String filePathLog = "filePath:" + file.getAbsolutePath() + "exists:" + file.exists();
            // No partial file: start at zero and insert a new store record, keeping the id it
            // returns.
            if (!file.exists()) {
                file.createNewFile();
                this.downloadItem.downloadedSize = 0;
                this.downloadItem.id = this.store.insertItem(this.downloadItem);
            } else {
                String existingFileLog = "mDownloadItem.key: " + this.downloadItem.key;
                try {
                    this.store.queryItem(this.downloadItem.key);
                } catch (Exception e) {
                    Log.e("DownloadTask", "Exception", e);
                }
                DownloadItem item = this.store.queryItem(this.downloadItem.key);
                if (item != null) {
                    String urlLog = "item.url:" + item.url;
                    // A partial file is resumed only when the stored record has the same url and
                    // totalSize, taking its length on disk as the resume point; otherwise it is
                    // recreated empty.
                    if (item.url.equals(this.downloadItem.url) && item.totalSize == this.downloadItem.totalSize) {
                        String downloadSizeLog = "same item,download size:" + file.length();
                        this.downloadItem.downloadedSize = file.length();
                    } else {
                        file.delete();
                        file.createNewFile();
                        this.downloadItem.downloadedSize = 0;
                    }
                    // The item takes the stored record's id, so updateItem rewrites that record
                    // instead of adding another.
                    this.downloadItem.id = item.id;
                    this.store.updateItem(this.downloadItem);
                } else {
                    // A partial file with no store record is emptied and a fresh record inserted,
                    // as for a new download.
                    file.delete();
                    file.createNewFile();
                    this.downloadItem.downloadedSize = 0;
                    this.downloadItem.id = this.store.insertItem(this.downloadItem);
                }
            }
            this.downloadedBytes = this.downloadItem.downloadedSize;
            String url = this.downloadItem.url;
            String urlMessage = "Download URL is: " + url;
            HttpGet getRequest = new HttpGet(url);
            String downloadCancelLog = "mIsCanceled:" + this.canceled;
            try {
                // If already canceled, no request is sent and this does not count as an error.
                if (this.canceled) {
                    hasError = false;
                } else if (!file.exists()) {
                    hasError = true;
                } else {
                    if (this.downloadedBytes > 0) {
                        // Example: 1000 bytes on disk sends RANGE: bytes=1000- to ask for byte
                        // 1000 onward.
                        getRequest.setHeader("RANGE", "bytes=" + this.downloadedBytes + "-");
                    }
                    // When the length on disk already reaches totalSize, nothing is left to fetch and
                    // the file is finished below.
                    InputStream inputStream = totalSize <= this.downloadedBytes ? new ByteArrayInputStream(new byte[0]) : openStream(getRequest);
                    // openStream returns null only when canceled during its attempts; running out
                    // of attempts throws instead and lands in the catch below.
                    if (null == inputStream) {
                        Log.e("DownloadTask", "is is null");
                        hasError = true;
                    } else {
                        byte[] buffer = new byte[4096];
                        this.randomAccessFile = new RandomAccessFile(file, "rw");
                        int completedProgress = 0;
                        while (!this.canceled) {
                            int read = inputStream.read(buffer, 0, 4096);
                            if (read == -1) {
                                break;
                            }
                            // Seeking before each write places the chunk at downloadedBytes, which
                            // openStream set to 0 if the server ignored the Range header.
                            this.randomAccessFile.seek(this.downloadedBytes);
                            this.randomAccessFile.write(buffer, 0, read);
                            this.downloadedBytes += read;
                            this.downloadItem.downloadedSize = this.downloadedBytes;
                            completedProgress++;
                            // Progress fires every 30th buffer, about 120 KB at 4096 bytes each,
                            // and once more when the count equals totalSize exactly.
                            if (this.listener != null && (this.downloadedBytes == totalSize || completedProgress % 30 == 0)) {
                                this.listener.onProgress(this.downloadItem.key, this.downloadedBytes, totalSize);
                            }
                        }
                        this.randomAccessFile.close();
                        String endLog = "completed, is cancel?" + this.canceled;
                        // A canceled or cut-short download keeps its .part name, so a later run can
                        // resume from it.
                        if (!this.canceled && this.downloadedBytes >= totalSize) {
                            // The rename happens only after the file is closed; the record gets
                            // the .apk path and status 4 before onComplete runs.
                            String oldName = downloadDirectory + fileName + ".part";
                            File oldFile = new File(oldName);
                            String newName = downloadDirectory + fileName + ".apk";
                            File newFile = new File(newName);
                            oldFile.renameTo(newFile);
                            this.downloadItem.filePath = newName;
                            this.downloadItem.status = 4;
                            this.store.updateItem(this.downloadItem);
                            this.listener.onComplete(this.itemKey, newName);
                        }
                        // Example: totalSize 5000 and a stream that ends after 4000 bytes without
                        // cancel skips the rename and sets hasError.
                        hasError = !this.canceled && this.downloadedBytes < totalSize;
                    }
                }
            } catch (Exception e) {
                Log.e("DownloadTask", "Exception ", e);
                hasError = true;
            }
            String downloadCompleteLog = "get completely, is cancel? " + this.canceled;
            // Cancel and error are checked separately; the paths above leave hasError false when
            // canceled unless an exception was caught, in which case both callbacks run.
            if (this.canceled) {
                this.downloadItem.status = 3;
                this.store.updateItem(this.downloadItem);
                this.listener.onCancel(this.downloadItem.key);
            }
            if (hasError) {
                this.downloadItem.status = 3;
                this.store.updateItem(this.downloadItem);
                this.listener.onError(this.downloadItem.key, new Throwable());
            }
            return null;
        } catch (IOException e) {
            // An IOException from file creation or path resolution escapes call() unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public int compareTo(Object obj) {
        // A null argument gives -1, since casting null does not throw.
        DownloadTask other = (DownloadTask) obj;
        if (other == null) {
            return -1;
        }
        int otherPriority = other.priority;
        long otherTime = other.createdTime;
        // With equal priorities the older task compares greater: created at 100 versus 200 gives
        // 1, the reverse -1, the same time 0. Otherwise the higher priority compares greater.
        return this.priority == otherPriority ? this.createdTime < otherTime ? 1 : this.createdTime == otherTime ? 0 : -1 : this.priority > otherPriority ? 1 : -1;
    }

    // Checks that the file resolves to a location below the given directory
    private static boolean isInDirectory(String directory, File file) throws IOException {
        // A null directory falls back to the empty path, which resolves to the working directory.
        String basePath = new File(directory == null ? "" : directory).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The added separator stops a sibling such as /x/download2/a from matching base
        // /x/download. Example: base /x/download and fileName ../a.part resolve to /x/a.part,
        // which fails the prefix test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    // Rethrows a checked exception without declaring it, since call() has no throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
