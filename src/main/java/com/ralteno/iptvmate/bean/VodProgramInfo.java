/*
 * Mutable description of a video-on-demand program with its cast, director, image and a list of
 * sub-items, printable through toString.
 */
package com.ralteno.iptvmate.bean;

import java.util.List;

public final class VodProgramInfo {

	public int id;
	public String name;
	public String desc;
	public String actor;
	public String director;
	public String image;
	public List subList;
	
	/**
	 * desc is the last parameter and cdnImage fills image; subList is not set here and stays null
	 * until it is assigned.
	 */
	public VodProgramInfo(int id, String name, String actor, 
			String director, String cdnImage, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.actor = actor;
		this.director = director;
		this.image = cdnImage;
	}

	@Override
	public String toString() {
		return "VodProgramInfo [id=" + id + ", name=" + name + ", desc="
				+ desc + ", actor=" + actor + ", director=" + director
				+ ", image=" + image + ", subList=" + subList + "]";
	}
	
}
