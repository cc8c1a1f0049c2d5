/*
 * Plain mutable record for a software entry: two ids, display name, image, two URL strings, type
 * and action codes and a time string.
 */
package com.ralteno.iptvmate.bean;

public final class SoftwareInfo {
	public int id;
	public int instanceId;
	public String name;
	public String image;
	public String soundUrl;
	public String videoUrl;
	public int type;
	public int action;
	public String time;
	
	/**
	 * name, image, soundUrl and videoUrl are all Strings, so swapped arguments still compile.
	 */
	public SoftwareInfo(int id, int instanceId, String name, String image, String soundUrl,
			String videoUrl, int type, int action, String time) {
		// Each argument is stored as given, with no validation or null checks.
		this.id = id;
		this.instanceId = instanceId;
		this.name = name;
		this.image = image;
		this.soundUrl = soundUrl;
		this.videoUrl = videoUrl;
		this.type = type;
		this.action = action;
		this.time = time;
	}

}
