/*
 * HttpProxy gives this listener to HlsCache; it passes each appended file path to the current
 * server, and drops it when no server exists.
 */
package com.ralteno.iptvmate.hls.server;

final class ProxyListener implements DataListener {
	final HttpProxy proxy;

	ProxyListener(HttpProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void onDataAppended(String filePath) {
		if (this.proxy.server != null) {
			this.proxy.server.notifyDataIncrease(filePath);
		}
	}
}
