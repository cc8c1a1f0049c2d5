/*
 * Holds one row's channel id, name, sound URL and video URL, all fixed at construction. On a click
 * it opens the live programme guide for that channel through PlayerLauncher, using the fragment's
 * activity reached through the adapter.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.ui.PlayerLauncher;

final class ChannelDetailClickListener implements View.OnClickListener {
	private final int channelId;
	private final String videoUrl;
	private final String soundUrl;
	private final String channelName;
	final ChannelListAdapter adapter;

	ChannelDetailClickListener(ChannelListAdapter adapter, int channelId, String channelName, 
			String soundUrl, String videoUrl) {
		super();
		this.adapter = adapter;
		this.channelId = channelId;
		this.channelName = channelName;
		this.soundUrl = soundUrl;
		this.videoUrl = videoUrl;
	}

	@Override
	public final void onClick(View view) {
		PlayerLauncher.openLiveEpg(this.adapter.fragment.activity, this.channelId, 
				this.channelName, this.soundUrl, this.videoUrl);
	}
}
