package com.ralteno.iptvmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live (type 2) or VOD (type 1) category. selected marks the one shown in a category list and
 * is not parcelled.
 */
public final class CateItem implements Parcelable {
	public int id;
	public String name;
	public int type;
	public String image;
	public boolean selected;

	public CateItem(int id, String name, int type, String image) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.image = image;
	}

	CateItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		type = in.readInt();
		image = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeString(image);
	}

	public static final Parcelable.Creator CREATOR = new CateItemCreator();
}
