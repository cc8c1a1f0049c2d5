/*
 * Builds and tears down a local HLS proxy from a packet pool, a selector thread, a cache, a
 * playlist fetcher and an HTTP server that serves the fetched data. start first releases any
 * earlier instance. Any failure during setup releases everything again and returns false.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.hls.select.SelectorLoop;

public final class HttpProxy {
	SelectorLoop thread;
	PacketPool packetPool;
	HlsCache cache;
	PlaylistFetcher source;
	HttpFileServer server;

	String url;
	DataListener listener;

	public HttpProxy() {
		this.thread = null;
		this.packetPool = null;
		this.cache = null;
		this.source = null;
		this.server = null;
		this.url = null;
		this.listener = new ProxyListener(this);
	}

	/**
	 * Stops the parts roughly in reverse of construction: server, fetcher, selector thread, then
	 * every used packet goes back to the pool. Each field is nulled, so a second call does
	 * nothing.
	 */
	private synchronized void release() {
		if (this.server != null) {
			HttpFileServer hfs = this.server;
			String stopMsg = "HttpFileServer stopping: " + hfs.getPort();
			hfs.stop();
			this.server = null;
		}

		if (this.source != null) {
			this.source.stop();
			this.source = null;
		}

		if (this.thread != null) {
			this.thread.shutdown();
			this.thread = null;
		}

		if (this.packetPool != null) {
			this.packetPool.releaseAll();
			this.packetPool = null;
		}

		this.url = null;
	}

	public final void stop() {
		release();
	}

	public final boolean start(String url) {
		release();
		this.url = url;

		try {
			this.packetPool = new PacketPool();

			this.thread = new SelectorLoop("Proxy");
			this.cache = new HlsCache(packetPool, listener);

			this.source = new PlaylistFetcher(url, this.cache, this.packetPool);
			this.server = new HttpFileServer(this.thread, this.cache, this.source);

			this.thread.start();
			this.source.start();

			if (!this.server.start()) {
				throw new Exception("Can't start http server");
			}
		}
		catch (Throwable throwable) {
			Log.e("Proxy", "Exception", throwable);
			release();
			
			return false;
		}

		return true;
	}

	public final float getProgress() {
		return this.source != null ? this.source.getProgress() : 0;
	}

	public final String getProxyUrl() {
		int port = this.server != null ? this.server.getPort() : -1;
		return "http://127.0.0.1:" + port + this.source.basePath;
	}
}
