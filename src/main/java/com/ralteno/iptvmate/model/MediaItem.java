package com.ralteno.iptvmate.model;

/**
 * An FM channel: its icon and its audio stream.
 */
public final class MediaItem {
	public int id;
	public String name;
	public String icon;
	public String url;

	public MediaItem(int id, String name, String icon, String url) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.url = url;
	}
}
