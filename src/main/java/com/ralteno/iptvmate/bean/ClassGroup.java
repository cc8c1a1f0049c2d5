package com.ralteno.iptvmate.bean;

import java.util.List;

/**
 * The constructor never sets programs, so it stays null until assigned.
 */
public final class ClassGroup {
	public int id;
	public String name;
	public List programs;
	
	public ClassGroup(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
