/*
 * A plain holder with public fields that DownloadDao maps to table columns and that binder calls
 * carry as a Parcelable.
 */
package com.branotia.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download: what DownloadTask fetches and where, and how far it got (status 1 running, 3
 * canceled or failed, 4 done). Parcelled field by field in declaration order.
 */
public final class DownloadItem implements Parcelable {
    public String key;
    public String url;
    public String fileName;
    public String filePath;
    public int status;
    public long totalSize;
    public long downloadedSize;
    /**
     * The database row id; stays 0 until set from a query or by the caller after insertItem.
     */
    public long id;

    /**
     * Reads must mirror writeToParcel exactly; a field added to one but not the other, or at
     * another position, makes every later field read the wrong bytes.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            DownloadItem item = new DownloadItem();
            item.key = in.readString();
            item.url = in.readString();
            item.fileName = in.readString();
            item.filePath = in.readString();
            item.status = in.readInt();
            item.totalSize = in.readLong();
            item.downloadedSize = in.readLong();
            item.id = in.readLong();
            return item;
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(url);
        out.writeString(fileName);
        out.writeString(filePath);
        out.writeInt(status);
        out.writeLong(totalSize);
        out.writeLong(downloadedSize);
        out.writeLong(id);
    }
}
