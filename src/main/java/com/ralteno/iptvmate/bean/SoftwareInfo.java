package com.ralteno.iptvmate.bean;

public final class SoftwareInfo {
	public int id;
	public int categoryId;
	public String name;
	public String author;
	public String version;
	public String url;
	public int size;
	public int count;
	public String remark;
	
	/**
	 * name, author, version and url are all Strings, so swapped arguments still compile.
	 */
	public SoftwareInfo(int id, int categoryId, String name, String author, String version,
			String url, int size, int count, String remark) {
		this.id = id;
		this.categoryId = categoryId;
		this.name = name;
		this.author = author;
		this.version = version;
		this.url = url;
		this.size = size;
		this.count = count;
		this.remark = remark;
	}

}
