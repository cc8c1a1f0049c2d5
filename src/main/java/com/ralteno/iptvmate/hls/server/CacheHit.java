/*
 * Packet found by findSegment plus its starting byte offset in the stream.
 */
package com.ralteno.iptvmate.hls.server;

public final class CacheHit {
	int offset;
	Packet segment;
	final HlsCache cache;

	public CacheHit(HlsCache hlscache) {
		super();
		this.cache = hlscache;
		offset = 0;
		segment = null;
	}
}
