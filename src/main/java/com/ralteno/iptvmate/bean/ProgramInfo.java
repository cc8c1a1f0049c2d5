/*
 * A programme's details with the user's favourite and like flags, all set by the single
 * constructor as mutable public fields.
 */
package com.ralteno.iptvmate.bean;

public final class ProgramInfo {
	public int id;
	public int channelId;
	public String name;
	public String image;
	public String description;
	public boolean hasFav;
	public boolean hasLike;

	public ProgramInfo(int id, int channelId, String name, String image, String description,
			boolean hasFav, boolean hasLike) {
		this.id = id;
		this.channelId = channelId;
		this.name = name;
		this.image = image;
		this.description = description;
		this.hasFav = hasFav;
		this.hasLike = hasLike;
	}
}
