/*
 * Streams one item's HTTP body into the cache in pool packets. onData fills the current packet and
 * hands each full one to HlsCache.addSegment, and onComplete adds the last partial packet. The
 * expected length passed along is the response's content length, or, when that is not positive at
 * completion, the bytes written so far.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.net2.HttpRequest;

final class SegmentDownloader extends HttpRequest {
	PlaylistFetcher owner = null;

	String segmentName = null;

	Packet currentChunk = null;

	int bytesWritten = 0;
	
	final PlaylistFetcher fetcher;

	public SegmentDownloader(PlaylistFetcher playlistfetcher, PlaylistFetcher ownerfetch, String u) {
		super();
		this.fetcher = playlistfetcher;
		this.owner = ownerfetch;
		this.segmentName = u;
	}

	@Override
	protected final void onComplete() {
		if (this.getStatusCode() >= 300 || this.getErrorCode() != 0) {
			Log.e("HlsFetcher", "Failed " + getErrorCode() + ", " + getErrorMessage() + ", http: " + this.getStatusCode());
		} 
		
		if (this.currentChunk != null) {
			if (this.getStatusCode() >= 300 || this.getErrorCode() != 0) {
				// Error bodies and cut-short transfers are not cached; the packet goes back to the pool.
				this.owner.pool.release(this.currentChunk);
			} else {
				String contentType = this.getResponseHeader("Content-Type");
				if (contentType == null || contentType.length() <= 0) {
					contentType = "video/MP2T";
				}

				this.bytesWritten += this.currentChunk.length;
				if (this.contentLength > 0) {
					this.owner.cache.addSegment(this.segmentName, contentType, this.contentLength, this.currentChunk);
				} else {
					this.owner.cache.addSegment(this.segmentName, contentType, this.bytesWritten, this.currentChunk);
				}
			}

			this.currentChunk = null;
		}
	}

	@Override
	public final boolean onData(byte[] data, int readlen) {
		// Bodies with status 300 or above are not stored.
		if (this.getStatusCode() >= 300) {
			return false;
		}
		
		if (readlen > 0) {
			int remained = readlen;
			while (remained > 0) {
				int cp = 0;
				if (this.currentChunk == null) {
					this.currentChunk = this.owner.pool.acquire();
				}

				if (this.currentChunk == null) {
					// With the pool exhausted, the rest of this read is dropped.
					return false;
				}

				// Copies at most the room left: a packet holding PACKET_SIZE minus 100 bytes and a
				// 300-byte read takes 100 bytes now and 200 into the next packet.
				cp = Math.min(PacketPool.PACKET_SIZE - this.currentChunk.length, remained);
				System.arraycopy(data, readlen - remained, this.currentChunk.data, this.currentChunk.length, cp);
				this.currentChunk.length += (short)cp;
				remained -= cp;
				if (this.currentChunk.length >= PacketPool.PACKET_SIZE) {
					String contentType = this.getResponseHeader("Content-Type");
					if (contentType == null || contentType.length() <= 0) {
						contentType = "video/MP2T";
					}

					this.bytesWritten += this.currentChunk.length;
					// Full packets carry the raw contentLength; while that is not positive,
					// addSegment holds back the listener.
					this.owner.cache.addSegment(this.segmentName, contentType, this.contentLength, this.currentChunk);
					this.currentChunk = null;
				}
			}
		}
		return true;
	}
}
