package m3u8;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media playlist class of an outside m3u8 parser library. Each
 * #EXTINF:seconds[,title] line and the URI line after it make one item; other tags are skipped.
 */
public final class MediaPlaylist {
	private final List items = new ArrayList();

	/** Parses a playlist; null when the text is not one or can't be read. */
	public static MediaPlaylist parse(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = reader.readLine();
			if (line == null || !line.trim().startsWith("#EXTM3U")) {
				return null;
			}
			MediaPlaylist playlist = new MediaPlaylist();
			PlaylistItem item = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					int comma = line.indexOf(',');
					item = new PlaylistItem(Float.parseFloat(line.substring(8, comma < 0 ? line.length() : comma).trim()));
				} else if (item != null && line.length() > 0 && !line.startsWith("#")) {
					item.setUri(line);
					playlist.items.add(item);
					item = null;
				}
			}
			return playlist;
		} catch (Exception e) {
			return null;
		}
	}

	/** The items in playlist order; always the same list. */
	public List items() {
		return items;
	}
}
