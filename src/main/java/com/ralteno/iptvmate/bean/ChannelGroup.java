package com.ralteno.iptvmate.bean;

import java.util.List;

/**
 * A row of the home page: a class with its VodItems.
 */
public final class ChannelGroup {
	private final int id;
	private final String name;
	private final List items;

	public ChannelGroup(int id, String name, List items) {
		this.id = id;
		this.name = name;
		this.items = items;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List getItems() {
		return items;
	}
}
