package com.ralteno.iptvmate.bean;

public final class ProgramDetail {
	public int id;
	public ProgramItem program;
	public ProgramInfo group;
	public String poster;
	public String url;
	
	/**
	 * Stores the program and group references as passed, without copying them.
	 */
	public ProgramDetail(int id, ProgramItem program, ProgramInfo group, String poster, String url) {
		this.id = id;
		this.program = program;
		this.group = group;
		this.poster = poster;
		this.url = url;
	}

}
