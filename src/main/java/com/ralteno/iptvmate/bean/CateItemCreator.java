/*
 * Builds CateItem objects from a Parcel, and arrays of CateItem, for Android's Parcelable
 * mechanism.
 */
package com.ralteno.iptvmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CateItemCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
        return new CateItem(in);
    }

    public final Object[] newArray(int size) {
        return new CateItem[size];
    }
}
