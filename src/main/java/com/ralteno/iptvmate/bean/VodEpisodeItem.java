/*
 * A video-on-demand episode that can be passed between Android components as a Parcel.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order.
 * CREATOR reaches that constructor through a package-level overload. Equality and hashing depend
 * on id alone.
 */
package com.ralteno.iptvmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VodEpisodeItem implements Parcelable {

	public int id;
	public String name;
	public int index;
	public long time;
	public int playCount;
	public int comments;
	public String soundUrl;
	public String videoUrl;
	public boolean hasLike;
	public boolean hasFav;
	public boolean hasSub;

	/**
	 * This is not written to the Parcel, so an unparceled copy always starts with false.
	 */
	public boolean isPlaying = false;

	public VodEpisodeItem() {

	}

	public VodEpisodeItem(int id, String name, int index, long time, int playCount, int comments) {
		this.id = id;
		this.name = name;
		this.index = index;
		this.time = time;
		this.playCount = playCount;
		this.comments = comments;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only id decides equality, so items with the same id but different names or flags are equal;
	 * the exact getClass check means subclass instances never equal this class.
	 */
	@Override
	public boolean equals(Object o) {
		boolean eq = true;
		if (this == o) {
			eq = true;
		} else if (o == null || !getClass().equals(o.getClass())) {
			eq = false;
		} else {
			eq = true;
			VodEpisodeItem item = (VodEpisodeItem) o;
			if (id != item.id) {
				eq = false;
			}
		}
		return eq;
	}

	@Override
	public int hashCode() {
		int result = 7;
		// Uses only id, which keeps it consistent with equals; for id 5 the result is 31 * 7 + 5 =
		// 222.
		result = 31 * result + this.id;
		return result;
	}

	@Override
	public String toString() {
		return "VodEpisodeItem [id=" + id + ", name=" + name + ", index="
				+ index + ", time=" + time + ", playCount=" + playCount
				+ ", comments=" + comments + ", soundUrl=" + soundUrl
				+ ", videoUrl=" + videoUrl + ", hasLike=" + hasLike
				+ ", hasFav=" + hasFav + ", hasSub=" + hasSub + ", isPlaying="
				+ isPlaying + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read in exactly this order, or every later field shifts and
		// gets the wrong value.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(index);
		dest.writeLong(time);
		dest.writeInt(playCount);
		dest.writeInt(comments);
		dest.writeString(soundUrl);
		dest.writeString(videoUrl);
		dest.writeInt(hasLike ? 1 : 0);
		dest.writeInt(hasFav ? 1 : 0);
		dest.writeInt(hasSub ? 1 : 0);
	}

	private VodEpisodeItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		index = in.readInt();
		time = in.readLong();
		playCount = in.readInt();
		comments = in.readInt();
		soundUrl = in.readString();
		videoUrl = in.readString();
		// Booleans travel as ints, so any value other than 1 reads back as false.
		hasLike = in.readInt() == 1;
		hasFav = in.readInt() == 1;
		hasSub = in.readInt() == 1;
	}

	// Lets the package-level creator reach the private parcel constructor.
	VodEpisodeItem(Parcel in, byte unused) {
		this(in);
	}

	/**
	 * Android finds this static field by the name CREATOR when it unparcels.
	 */
	public static final Parcelable.Creator CREATOR = new VodEpisodeItemCreator();
}
