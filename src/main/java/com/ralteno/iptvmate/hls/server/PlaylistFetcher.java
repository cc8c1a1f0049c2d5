/*
 * The thread from start repeats fetchLoop passes 100 ms apart. Until a playlist is stored, each
 * pass requests one through PlaylistDownloader. After that, it picks the first item, from the
 * current or sought item on, whose cached bytes fall short of its expected length. It clears that
 * entry, makes room with evictSegments and requests the item through SegmentDownloader. The server
 * calls seekTo when a client asks for an uncached item, and seekTarget and the playlist pass
 * between threads under the instance lock.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.net2.HttpClient;
import com.ralteno.iptvmate.util.StringUtils;

import java.util.Iterator;

import m3u8.MediaPlaylist;
import m3u8.PlaylistItem;

/**
 * Downloads a playlist and then its items into HlsCache on a background thread. stopRequested is a
 * stop flag: setting it true ends fetchLoop.
 */
public final class PlaylistFetcher {
	protected volatile boolean stopRequested = false;
	
	HttpClient httpClient = null;

	String url = "";
	
	String scheme = "http";
	
	String basePath = "";

	PacketPool pool = null;

	HlsCache cache = null;

	MediaPlaylist playlist = null;

	float totalDuration = 0F;

	PlaylistItem currentItem = null;

	PlaylistItem seekTarget = null;

	/**
	 * Cached bytes before and after the playback item, recomputed by evictSegments.
	 */
	int behindBytes = 0;

	int aheadBytes = 0;

	public PlaylistFetcher(String url, HlsCache hlscache, PacketPool packetpool) {
		this.url = url;
		if(this.url != null && this.url.length() > 0) {
			int i = this.url.indexOf("://");
			if(i > 0) {
				this.scheme = this.url.substring(0, i);
				this.basePath = this.url.substring(i + 3);
				i = this.basePath.indexOf('/');
				if(i > 0) {
					this.basePath = this.basePath.substring(i);
				}
			}
		}

		this.httpClient = new HttpClient();

		this.cache = hlscache;
		this.pool = packetpool;
	}
	
	/**
	 * Acts only when at most 1 MiB (0x100000 bytes) is free, and returns whether a download may go
	 * ahead. mid is the index of the cache's playlist URL, or -1. On each side, items beyond the
	 * first uncached one are removed. If space is still short, it declines while mid is unknown or
	 * the data ahead exceeds 80% of the pool; otherwise it removes items before mid until more
	 * than 1 MiB is free.
	 */
	private synchronized boolean evictSegments(int currentItemIndex) {
		if(this.pool.getAvailableBytes() <= 0x100000) {
			int playlistItemCount = this.playlist.items().size();
			int mid = -1;
			String midurl = this.cache.getPlaylistUrl();
			int i;
			if(midurl != null && midurl.length() > 0)
				for(i = 0; i < playlistItemCount; i++)
					if(((PlaylistItem) this.playlist.items().get(i)).uri().equals(midurl)) {
						mid = i;
						break;
					}

			// With mid 5, download index 7 and item 2 uncached, items 4 and 3 are kept and items 1
			// and 0 are removed; the forward scan starts at item 8.
			int cur = Math.min(mid - 1, currentItemIndex - 1);
			for(boolean found = false; cur >= 0; cur--) {
				PlaylistItem item = (PlaylistItem) this.playlist.items().get(cur);
				if(!found) {
					if(this.cache.getSize(item.uri()) <= 0)
						found = true;
					continue;
				}
				this.cache.removeEntry(item.uri());
			}

			int end = Math.max(mid + 1, currentItemIndex + 1);
			for(boolean found = false; end < playlistItemCount; end++) {
				PlaylistItem item = (PlaylistItem) this.playlist.items().get(end);
				if(!found) {
					if(this.cache.getSize(item.uri()) <= 0) {
						found = true;
					}
					continue;
				}
				this.cache.removeEntry(item.uri());
			}

			this.behindBytes = 0;
			this.aheadBytes = 0;
			for(i = 0; i < playlistItemCount; i++) {
				PlaylistItem item = (PlaylistItem) this.playlist.items().get(i);
				int sz = this.cache.getSize(item.uri());
				if(i < mid) {
					this.behindBytes += sz;
				} else if(i > mid) {
					this.aheadBytes += sz;
				}
			}

			if(this.pool.getAvailableBytes() <= 0x100000) {
				if(mid < 0) {
					return false;
				}
				
				if((float) this.aheadBytes / this.pool.getSize() > 0.800000F) {
					return false;
				}
				
				for(i = 0; i < mid; i++) {
					PlaylistItem item = (PlaylistItem) this.playlist.items().get(i);
					this.cache.removeEntry(item.uri());
					if(this.pool.getAvailableBytes() > 0x100000) {
						return true;
					}
				}
				
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Scanning from the end, sums item.duration() for every item that comes before the last item with
	 * both duration and size cached.
	 */
	private synchronized long getCachedBytes() {
		long result = 0L;
		if(this.playlist != null) {
			int playlistItemCount = this.playlist.items().size();
			if(playlistItemCount > 0) {
				boolean skiping = false;
				// With four items and item 2 the last one cached, the result sums items 0 and 1.
				// Compound assignment truncates after each addition, so 9.5 and 9.5 give 18.
				for(int i = playlistItemCount - 1; i >= 0; i--) {
					PlaylistItem item = (PlaylistItem) this.playlist.items().get(i);
					if(!skiping) {
						int dur = this.cache.getDuration(item.uri());
						int size = this.cache.getSize(item.uri());
						skiping = dur > 0 && size > 0;
					} else {
						result += item.duration();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Matches the rewritten item paths exactly and records the first hit as seekTarget for the
	 * next fetchLoop pass; an unknown URI or a missing playlist leaves it unchanged.
	 */
	public final synchronized void seekTo(String targetUrl) {
		if(null != this.playlist) {
			for (Iterator iterator = this.playlist.items().iterator(); iterator.hasNext();) {
				PlaylistItem item = (PlaylistItem) iterator.next();
				if(item.uri().equals(targetUrl)) {
					String message = "trigger seek target item: " + item;
					this.seekTarget = item;
					return;
				}
			}
		} else {
			Log.e("HlsFetcher", "Play list is null");
		}
	}

	/**
	 * Each call clears the stop flag and any pending seek, then starts another thread.
	 */
	public final boolean start() {
		this.stopRequested = false;
		synchronized (this) {
			this.seekTarget = null;
		}
		Thread thread = new Thread(new FetchTask(this));
		thread.start();
		return true;
	}

	public final void stop() {
		this.stopRequested = true;
	}

	/**
	 * Zero until totalDuration is positive.
	 */
	public final synchronized float getProgress() {
		float p = 0;
		if(!(this.totalDuration <= 0.000000F))
			p = (float) getCachedBytes() / this.totalDuration;
		return p;
	}

	protected final void fetchLoop() {
		playlist = null;
		currentItem = null;
		for (; !stopRequested; ) {
			if (playlist == null) {
				try {
					String loadurl = url;
					// While playlist is null, this request is sent again on every pass.
					httpClient.sendRequest("GET", loadurl, new PlaylistDownloader(this, this), "");
				} catch (Throwable throwable) {
					Log.e("HlsFetcher", "Exception load playlist", throwable);
				}
			} else {
				boolean isfound = false;
				int p = 0;
				synchronized (this) {
					PlaylistItem nextItem = currentItem;
					// A pending seek replaces the current item and is consumed once.
					if (seekTarget != null) {
						nextItem = this.seekTarget;
						this.seekTarget = null;
					}
					
					int playlistsize = playlist.items().size();
					if (playlistsize > 0) {
						if (nextItem != null) {
							p = playlist.items().indexOf(nextItem);
						}
						
						for (int i = p; i < playlistsize; i++) {
							nextItem = (PlaylistItem) playlist.items().get(i);
							int dur = cache.getDuration(nextItem.uri());
							int sz =  cache.getSize(nextItem.uri());
							// An item needs fetching when its expected length is unknown or above
							// its cached bytes, for example 5000 expected with 3000 cached.
							if (dur <= 0 || sz < dur) {
								isfound = true;
								p = i;
								break;
							}
						}
						
						if (!isfound) {
							nextItem = null;
						}
						
						currentItem = nextItem;
					} else {
						currentItem = null;
					}
				}

				if (currentItem != null) { // need to download item;
					// Partial data is discarded because SegmentDownloader appends, so the download
					// restarts from byte 0.
					cache.removeEntry(currentItem.uri());
					// On false nothing is requested, and the same item is tried again on a later
					// pass.
					if (evictSegments(p)) {
						//invoke HttpRequest start download
						String loadurl = currentItem.uri();
						// Item paths lost their host, so they are resolved against the playlist
						// URL again.
						loadurl = StringUtils.resolveUrl(url, loadurl);
						try {
							httpClient.sendRequest("GET", loadurl, new SegmentDownloader(this, this, currentItem.uri()), "");
						} catch (Throwable throwable) {
							Log.e("HlsFetcher", "Exception load item: " + currentItem + ", url: " + loadurl, throwable);
						}
					}
				}
			}

			try {
				Thread.sleep(100L);
			} catch (Throwable throwable) {
				// ignore this exception
			}
		}
	}
}
