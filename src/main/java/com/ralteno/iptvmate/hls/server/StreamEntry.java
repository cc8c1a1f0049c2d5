/*
 * Per-URL cache record: content type, expected byte total in duration, bytes held in size, and the
 * packets.
 */
package com.ralteno.iptvmate.hls.server;

import java.util.ArrayList;
import java.util.List;

final class StreamEntry {
	public String contentType;
	public int duration;
	public int size;
	List segments;
	final HlsCache cache;

	StreamEntry(HlsCache hlscache) {
		super();
		this.cache = hlscache;
		this.segments = new ArrayList();
	}
}
