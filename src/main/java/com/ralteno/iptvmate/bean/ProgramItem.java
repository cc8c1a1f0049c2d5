package com.ralteno.iptvmate.bean;

public final class ProgramItem {
	public int id;
	public String name;
	public String text;
	public ProgramInfo2 primary;
	public ProgramInfo2 secondary;

	public String url;
	public String logo;

	public boolean hasFav;

	/**
	 * Stores its fourth and fifth arguments as primary and secondary. url and logo stay null.
	 */
	public ProgramItem(int id, String name, String text,
			ProgramInfo2 chinese, ProgramInfo2 english) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.primary = chinese;
		this.secondary = english;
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
