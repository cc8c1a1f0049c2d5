package com.ralteno.iptvmate.bean;

public final class ProgramItem {
	public int id;
	public String name;
	public String text;
	public ChannelProgram primary;
	public ChannelProgram secondary;

	public String url;
	public String logo;

	public boolean hasFav;

	/**
	 * Stores its fourth and fifth arguments as primary and secondary. url and logo stay null.
	 */
	public ProgramItem(int id, String name, String text,
			ChannelProgram primary, ChannelProgram secondary) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Leaves primary and secondary null.
	 */
	public ProgramItem(int id, String name, String text,
			String url, String logo) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.url = url;
		this.logo = logo;
	}

}
