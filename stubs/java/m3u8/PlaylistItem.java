package m3u8;

/**
 * Stand-in for the item class of an outside m3u8 parser library, one item of a media playlist
 * (see MediaPlaylist): its #EXTINF duration and its URI.
 */
public final class PlaylistItem {
	private final float duration;
	private String uri;

	PlaylistItem(float duration) {
		this.duration = duration;
	}

	/** The duration in seconds. */
	public float duration() {
		return duration;
	}

	public String uri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
