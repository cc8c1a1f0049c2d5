package com.ralteno.iptvmate.bean;

/**
 * A programme of a channel; minutes is the signed time until it starts.
 */
public final class ChannelProgram {
	public int id;
	public String name;
	public long minutes;

	public ChannelProgram(int id, String name, long minutes) {
		this.id = id;
		this.name = name;
		this.minutes = minutes;
	}

	public ChannelProgram(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
