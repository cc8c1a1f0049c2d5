package com.google.android.exoplayer.text;

import java.util.List;

/** Stand-in for ExoPlayer 1.x's TextRenderer (not served by any registry). */
public interface TextRenderer {
	void onCues(List cues);
}
