/*
 * An announcement entry; expanded is not set by the constructor and starts false.
 */
package com.ralteno.iptvmate.bean;

public final class AnnounceInfo {
	public int id;
	public String title;
	public String time;
	public String content;
	public boolean expanded;

	public AnnounceInfo(int id, String title, String time, String content) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.content = content;
	}
}
