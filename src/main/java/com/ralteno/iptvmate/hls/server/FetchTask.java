package com.ralteno.iptvmate.hls.server;

/**
 * Runs fetchLoop on the thread started by start.
 */
final class FetchTask implements Runnable {
	final PlaylistFetcher fetcher;

	FetchTask(PlaylistFetcher playlistfetcher) {
		super();
		this.fetcher = playlistfetcher;
	}

	@Override
	public final void run() {
		this.fetcher.fetchLoop();
	}
}
