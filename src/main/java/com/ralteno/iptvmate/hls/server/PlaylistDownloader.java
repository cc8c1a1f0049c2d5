/*
 * Handles the finished playlist response. It parses the body as a media playlist, rewrites every
 * item URI to a host-free path, and stores the playlist and summed duration on the owning
 * PlaylistFetcher. It then caches the raw playlist bytes under the fetcher's base path. A status
 * of 400 or more stops the fetcher, while a transport error or an empty or unparsable body only
 * logs, leaving the playlist null so fetchLoop requests it again.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.net2.HttpRequest;
import com.ralteno.iptvmate.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import m3u8.MediaPlaylist;
import m3u8.PlaylistItem;

final class PlaylistDownloader extends HttpRequest {
	PlaylistFetcher owner = null;
	
	final PlaylistFetcher fetcher;

	public PlaylistDownloader(PlaylistFetcher playlistfetcher, PlaylistFetcher ownerfetch) {
		super();
		this.fetcher = playlistfetcher;
		this.owner = ownerfetch;
	}

	@Override
	protected final void onComplete() {
		if (this.getErrorCode() != 0) {
			Log.e("HlsFetcher",
					"Failed to download m3u8. err: " + this.getErrorCode() + ", msg: " + this.getErrorMessage());
		}
		else if (this.getStatusCode() >= 400) {
			Log.e("HlsFetcher", "Failed to download m3u8. http: " + this.getStatusCode());
			this.fetcher.stop();
		} else {
			if (this.responseBody != null && this.responseBody.length > 0) {
				MediaPlaylist playlist = MediaPlaylist.parse(new ByteArrayInputStream(this.responseBody));
				if (playlist != null) {
					float duration = 0F;
					Iterator it = playlist.items().iterator();
					while (it.hasNext()) {
						PlaylistItem item = (PlaylistItem) it.next();
						duration += item.duration();
						String newurl = item.uri();
						newurl = StringUtils.resolveUrl(this.fetcher.url, newurl);
						int p = newurl.indexOf("://");
						if (p > 0) {
							newurl = newurl.substring(p + 3);
							p = newurl.indexOf('/');
							if (p > 0) {
								newurl = newurl.substring(p);
							}
						}

						item.setUri(newurl);
					}

					String logmesg = "Done got m3u8, duration: " + duration + "s, item count: " + playlist.items().size();
					// Published under the fetcher's lock, which seekTo and fetchLoop's item choice
					// also hold.
					synchronized (this.owner) {
						this.owner.playlist = playlist;
						this.owner.totalDuration = duration;
					}
					
					Packet tmpchunk = null;
					int offset = 0;
					int remaining = this.responseBody.length;
					List segs = new ArrayList();
					// Splits the body into pool packets: a body of 2.5 times PACKET_SIZE fills two
					// packets and half of a third.
					while (remaining > 0) {
						tmpchunk = this.fetcher.pool.acquire();
						// With the pool exhausted the body is not cached; the packets taken for it go back.
						if (tmpchunk == null) {
							for (int i = 0; i < segs.size(); i++) {
								this.fetcher.pool.release((Packet) segs.get(i));
							}
							return;
						}
						int cp = Math.min(remaining, PacketPool.PACKET_SIZE);
						offset = this.responseBody.length - remaining;
						System.arraycopy(this.responseBody, offset, tmpchunk.data, 0, cp);
						tmpchunk.length = (short)cp;
						remaining -= cp;
						segs.add(tmpchunk);
					}
					
					String contentType = this.getResponseHeader("Content-Type");
					if(contentType == null || contentType.length() <= 0) {
						contentType = "application/vnd.apple.mpegurl";
					}
					// The byte count doubles as the entry's duration, which the server uses as the
					// full length.
					owner.cache.setSegments(this.fetcher.basePath, contentType, this.responseBody.length, segs);
				} else {
					Log.e("HlsFetcher", "Failed to parse m3u8");
				}
			} else {
				Log.e("HlsFetcher", "No data received. ");
			}
		}
	}
}
