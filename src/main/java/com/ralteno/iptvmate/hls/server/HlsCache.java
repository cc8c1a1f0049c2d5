/*
 * Keeps downloaded stream data in memory as ordered lists of pool packets, one StreamEntry per URL
 * path, and tells a DataListener when a URL gains data. Downloaders fill it through addSegment and
 * setSegments, and the HTTP server reads lengths and content types and walks packets with
 * findSegment. All access to the entries map happens under the instance lock, and the listener is
 * called only after that lock is released.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class HlsCache {

	DataListener listener = null;

	PacketPool source = null;

	String playlistUrl = "";

	HashMap entries = new HashMap();

	public HlsCache(PacketPool packsource, DataListener dataListener) {
		this.source = packsource;
		this.listener = dataListener;
	}

	/**
	 * Walks the packets keeping a running start offset: with lengths 1000 and 1000, offset 1500
	 * returns the second packet at offset 1000. Returns null for an unknown URL or an offset past
	 * the held bytes.
	 */
	public final synchronized CacheHit findSegment(String url, int offset) {
		StreamEntry entry = (StreamEntry) this.entries.get(url);
		if (entry != null) {
			CacheHit result = new CacheHit(this);
			int pos = 0;
			for (int i = 0, isize = entry.segments.size(); i < isize; i++) {
				Packet pack = (Packet) entry.segments.get(i);
				int pos2 = pos + pack.length;
				if (offset >= pos && offset < pos2) {
					result.offset = pos;
					result.segment = pack;
					return result;
				}
				pos = pos2;
			}
			Log.e("HlsCache", "pack not found in cache. offset: " + offset + ", url: " + url);
		}
		return null;
	}

	public final synchronized String getPlaylistUrl() {
		return this.playlistUrl;
	}

	public final synchronized void setPlaylistUrl(String playlistUrl) {
		this.playlistUrl = playlistUrl;
	}

	public final void addSegment(String u, String contentType, int duration, Packet pack) {
		synchronized (this) {
			StreamEntry entry = (StreamEntry) this.entries.get(u);
			if (entry == null) {
				entry = new StreamEntry(this);
				entry.contentType = contentType;
				entry.duration = duration;
				entry.size = 0;
				this.entries.put(u, entry);
			}

			entry.segments.add(pack);
			entry.size += pack.length;

			// An entry created with no positive duration adopts the first positive one passed
			// later.
			if (entry.duration <= 0 && duration > 0) {
				entry.duration = duration;
			}
			// While the expected length is unknown, the listener is not told of the new data.
			if (entry.duration <= 0)
				return;
		}
		if (null != this.listener) {
			this.listener.onDataAppended(u);
		}
	}

	public final void setSegments(String u, String contentType, int duration, List segments) {
		synchronized (this) {
			// Any old entry is dropped first, and its packets go back to the pool.
			removeEntry(u);
			StreamEntry entry = new StreamEntry(this);
			entry.contentType = contentType;
			entry.duration = duration;
			entry.size = 0;
			this.entries.put(u, entry);

			// A given list becomes the entry's segment list itself; null keeps the new empty one.
			if (null != segments) {
				entry.segments = segments;
			}
			Packet pack;
			// size is recomputed as the sum of the packet lengths.
			for (Iterator iterator = entry.segments.iterator(); iterator.hasNext(); entry.size += pack.length)
				pack = (Packet) iterator.next();

		}
		if (this.listener != null) {
			this.listener.onDataAppended(u);
		}
	}

	public final synchronized boolean hasSegments(String u) {
		boolean result = false;
		StreamEntry entry = (StreamEntry) this.entries.get(u);
		if (entry != null) {
			result = entry.segments.size() > 0;
		}
		return result;
	}

	public final synchronized String getContentType(String u) {
		String result = "";
		StreamEntry entry = (StreamEntry) this.entries.get(u);
		if (entry != null) {
			result = entry.contentType;
		}
		return result;
	}

	public final synchronized int getDuration(String u) {
		int result = 0;
		StreamEntry entry = (StreamEntry) this.entries.get(u);
		if (entry != null) {
			result = entry.duration;
		}
		return result;
	}

	public final synchronized int getSize(String u) {
		int result = 0;
		StreamEntry entry = (StreamEntry) this.entries.get(u);
		if (entry != null) {
			result = entry.size;
		}
		return result;
	}

	public final synchronized void removeEntry(String u) {
		StreamEntry entry = (StreamEntry) this.entries.get(u);
		if (entry != null) {
			if (entry.segments != null) {
				Packet pack;
				// Each packet returns to the pool before the entry leaves the map.
				for (Iterator iterator = entry.segments.iterator(); iterator.hasNext(); this.source.release(pack)) {
					pack = (Packet) iterator.next();
				}
			}
			this.entries.remove(u);
		}
	}
}
