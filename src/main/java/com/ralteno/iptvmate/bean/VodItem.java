package com.ralteno.iptvmate.bean;

/**
 * A programme instance of a VOD list; parentId is its programme.
 */
public final class VodItem {
	public int id;
	public int parentId;
	public String name;
	public String image;
	public String soundUrl;
	public String videoUrl;
	public int type;

	public VodItem(int id, int parentId, String name, String image, String soundUrl, String videoUrl, int type) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.image = image;
		this.soundUrl = soundUrl;
		this.videoUrl = videoUrl;
		this.type = type;
	}
}
