package com.ralteno.iptvmate.bean;

/**
 * A favourite programme: id is the favourite's bussId, parentId the programme.
 */
public final class ProgramCategory {
	public int id;
	public int parentId;
	public String title;
	public String image;

	public ProgramCategory(int id, int parentId, String title, String image) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
		this.image = image;
	}
}
