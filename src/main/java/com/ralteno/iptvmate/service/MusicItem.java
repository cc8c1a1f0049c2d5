/*
 * Holds a playable music or video entry, which is either a remote URL or a local file path, and
 * can pass through a Parcel. Two items are equal when both url and localPath match, with nulls
 * treated as equal. The hash uses url alone, so equal items always hash alike. writeToParcel and
 * the Parcel constructor handle the same thirteen fields in the same order, storing booleans as 1
 * or 0. Any field added to one must be added to the other at the same position, or every later
 * field will be read into the wrong member.
 */
package com.ralteno.iptvmate.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * a music or video
 */
public class MusicItem implements Parcelable {
    public long mediaId;
    public long albumId;

    public String url;
    public String title;
    public long duration;

    public String artist;
    public int type;

    public String albumName;
    public boolean isLocal;

    //local video path
    public String localPath;

    public String sourceTag;

    public String coverUrl;

    public boolean isHidden;

    public MusicItem() {

    }
    /**
     * All fields not passed in get fixed defaults: not local, not hidden, and empty local path,
     * cover URL and source tag.
     */
    public MusicItem(long lngMediaId, long lngAlbumId, String strUrl,
                     String strTitle, long lngDuration, String strArtist,
                     int type, String strAlbumName) {
        mediaId = lngMediaId;
        albumId = lngAlbumId;
        url = strUrl;
        title = strTitle;
        duration = lngDuration;
        artist = strArtist;
        this.type = type;
        albumName = strAlbumName;
        isLocal = false;
        localPath = "";

        coverUrl = "";
        sourceTag = "";
        isHidden = false;
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them; isLocal and isHidden are
     * true only when the stored int is 1.
     */
    private MusicItem(final Parcel in) {
        this.mediaId = in.readLong();
        this.albumId = in.readLong();
        this.url = in.readString();
        this.title = in.readString();
        this.duration = in.readLong();
        this.artist = in.readString();
        this.type = in.readInt();
        this.albumName = in.readString();
        this.isLocal = in.readInt() == 1;
        this.localPath = in.readString();
        this.sourceTag = in.readString();
        this.coverUrl = in.readString();
        this.isHidden = in.readInt() == 1;
    }

    /**
     * The byte argument is ignored; it only gives a package-visible signature that forwards to the
     * private Parcel constructor.
     */
    MusicItem(final Parcel in, byte unused) {
        this(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        // The class must match exactly, so a subclass instance never equals a plain MusicItem.
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        boolean filed = (TextUtils.equals(this.url, ((MusicItem)o).url) &&
                TextUtils.equals(this.localPath, ((MusicItem)o).localPath));

       String  msg = "equals:"+filed;
        return filed;
    }

    @Override
    public int hashCode() {
        int result = 217;
        String temp = String.valueOf(result) + url;
        // Only url feeds the hash, and a null url hashes to 0; this stays consistent with equals,
        // which also requires matching urls.
        result = url == null ? 0 : this.url.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeLong(this.mediaId);
        out.writeLong(this.albumId);
        out.writeString(this.url);
        out.writeString(this.title);
        out.writeLong(this.duration);
        out.writeString(this.artist);
        out.writeInt(this.type);
        out.writeString(this.albumName);
        out.writeInt(this.isLocal ? 1 : 0);
        out.writeString(this.localPath);
        out.writeString(this.sourceTag);
        out.writeString(this.coverUrl);
        out.writeInt(this.isHidden ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new MusicItemCreator();
}
