package com.ralteno.iptvmate.model;

/**
 * A guide entry. Dates are "yyyy-MM-dd HH:mm". state is set by the guide screens: 1 past,
 * 2 playing, 3 future, 4 airing.
 */
public final class EpgItem {
	public int id;
	public String title;
	public String startTime;
	public String endTime;
	public String time;
	public int channelId;
	public String soundUrl;
	public String videoUrl;
	public int state;

	public EpgItem(int id, String title, String startTime, String endTime, String time, int channelId,
			String soundUrl, String videoUrl) {
		this.id = id;
		this.title = title;
		this.startTime = startTime;
		this.endTime = endTime;
		this.time = time;
		this.channelId = channelId;
		this.soundUrl = soundUrl;
		this.videoUrl = videoUrl;
	}
}
