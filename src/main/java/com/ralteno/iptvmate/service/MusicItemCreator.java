/*
 * Parcelable creator that rebuilds MusicItem objects through MusicItem's (Parcel, byte)
 * constructor and allocates MusicItem arrays.
 */
package com.ralteno.iptvmate.service;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new MusicItem(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MusicItem[size];
    }
}
