/*
 * Rebuilds VodEpisodeItem objects from a Parcel through the byte-tagged constructor, because the
 * plain Parcel constructor is private.
 */
package com.ralteno.iptvmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VodEpisodeItemCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
        return new VodEpisodeItem(in, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new VodEpisodeItem[size];
    }
}
