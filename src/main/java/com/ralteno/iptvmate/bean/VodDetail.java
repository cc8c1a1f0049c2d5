package com.ralteno.iptvmate.bean;

import com.ralteno.iptvmate.model.EpgItem;

public final class VodDetail {
	public int id;
	public int type;
	public String title;
	public int count;
	public String desc;
	public String image;
	public EpgItem source;
	public int status;

	/**
	 * source is kept by reference. type and status are stored unchecked.
	 */
	public VodDetail(int id, int type, String title, int count, String desc,
			String image, EpgItem source, int status) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.count = count;
		this.desc = desc;
		this.image = image;
		this.source = source;
		this.status = status;
	}

}
