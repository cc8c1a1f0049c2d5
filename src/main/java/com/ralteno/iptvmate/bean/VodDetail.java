/*
 * Plain mutable record that ties a scheduled program to its channel: ids and names for both, an
 * image, the EpgItem schedule entry and a notify status.
 */
package com.ralteno.iptvmate.bean;

import com.ralteno.iptvmate.model.EpgItem;

public final class VodDetail {
	public int id;
	public int channelId;
	public String channelName;
	public int progId;
	public String progName;
	public String image;
	public EpgItem schedule;
	public int notifyStatus;

	/**
	 * schedule is kept by reference. channelId and notifyStatus are stored unchecked.
	 */
	public VodDetail(int id, int channelId, String channelName, int progId, String progName,
			String image, EpgItem schedule, int notifyStatus) {
		// channelId and progId are both ints, and channelName and progName are both Strings, so
		// the compiler cannot catch swapped arguments.
		this.id = id;
		this.channelId = channelId;
		this.channelName = channelName;
		this.progId = progId;
		this.progName = progName;
		this.image = image;
		this.schedule = schedule;
		this.notifyStatus = notifyStatus;
	}

}
