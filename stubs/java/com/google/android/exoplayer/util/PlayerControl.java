package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

/** Stand-in for ExoPlayer 1.x's PlayerControl (not served by any registry); nothing calls into it. */
public final class PlayerControl {
	public PlayerControl(ExoPlayer player) {
	}
}
