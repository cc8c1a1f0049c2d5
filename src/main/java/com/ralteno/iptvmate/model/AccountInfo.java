package com.ralteno.iptvmate.model;

/**
 * A plain mutable holder. The constructor stores each argument as given, with no checks.
 */
public final class AccountInfo {
	public String id;
	public String name;
	public String url;
	public String logo;
	public String group;
	public String epg;

	public AccountInfo(String id, String name, String url, String logo, String group, String epg) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.logo = logo;
		this.group = group;
		this.epg = epg;
	}
}
