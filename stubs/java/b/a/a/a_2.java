package b.a.a;

/**
 * Stand-in for b.a.a.a_2, one item of a media playlist (see j): its #EXTINF duration and its URI.
 */
public final class a_2 {
	private final float duration;
	private String uri;

	a_2(float duration) {
		this.duration = duration;
	}

	/** The duration in seconds. */
	public float a() {
		return duration;
	}

	public String b() {
		return uri;
	}

	public void a(String uri) {
		this.uri = uri;
	}
}
