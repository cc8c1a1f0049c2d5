package com.google.android.exoplayer.hls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stand-in for ExoPlayer 1.x's HlsPlaylistParser (not served by any registry). It reads media
 * playlists only: the #EXTINF durations and whether #EXT-X-ENDLIST closes the playlist.
 */
public final class HlsPlaylistParser {
	public HlsMediaPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		String line = reader.readLine();
		if (line == null || !line.trim().equals("#EXTM3U")) {
			throw new IOException("Not a playlist: " + connectionUrl);
		}
		double seconds = 0;
		boolean live = true;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("#EXTINF:")) {
				int comma = line.indexOf(',');
				seconds += Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma));
			} else if (line.equals("#EXT-X-ENDLIST")) {
				live = false;
			}
		}
		return new HlsMediaPlaylist((long) (seconds * 1000000), live);
	}
}
