package com.ralteno.iptvmate.bean;

public final class ProgramDetail {
	public int id;
	public ProgramItem channel;
	public ProgramInfo schedule;
	public String playTime;
	public String playDate;
	
	/**
	 * Stores the channel and schedule references as passed, without copying them.
	 */
	public ProgramDetail(int id, ProgramItem channel, ProgramInfo schedule, String playTime, String playDate) {
		this.id = id;
		this.channel = channel;
		this.schedule = schedule;
		this.playTime = playTime;
		this.playDate = playDate;
	}

}
