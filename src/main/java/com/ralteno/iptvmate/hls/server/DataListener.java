/*
 * Callback HlsCache invokes with a URL after data for it is added.
 */
package com.ralteno.iptvmate.hls.server;

public interface DataListener {
	public abstract void onDataAppended(String u);
}
