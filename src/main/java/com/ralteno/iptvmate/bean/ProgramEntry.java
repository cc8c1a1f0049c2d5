/*
 * Plain mutable holder that pairs an int id with a ProgramItem reference.
 */
package com.ralteno.iptvmate.bean;

public final class ProgramEntry {
	
	public int id;
	public ProgramItem info;
	
	public ProgramEntry(int id, ProgramItem info) {
		this.id = id;
		this.info = info;
	}

}
