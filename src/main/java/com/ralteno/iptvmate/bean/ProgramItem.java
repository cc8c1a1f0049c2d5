package com.ralteno.iptvmate.bean;

public final class ProgramItem {
	public int id;
	public String name;
	public String image;
	public ChannelProgram primary;
	public ChannelProgram secondary;

	public String soundUrl;
	public String videoUrl;

	public boolean hasFav;

	/**
	 * Stores its fourth and fifth arguments as primary and secondary. soundUrl and videoUrl stay null.
	 */
	public ProgramItem(int id, String name, String image,
			ChannelProgram primary, ChannelProgram secondary) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Leaves primary and secondary null.
	 */
	public ProgramItem(int id, String name, String image,
			String soundUrl, String videoUrl) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.soundUrl = soundUrl;
		this.videoUrl = videoUrl;
	}

}
