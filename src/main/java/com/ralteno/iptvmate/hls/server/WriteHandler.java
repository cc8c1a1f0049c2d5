/*
 * Services a client socket that the selector reported writable. The key is cancelled, a missing
 * attachment closes the raw channel, and a dropped peer is closed through the server. Otherwise
 * writeResponse runs.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.hls.select.SelectHandler;

import java.nio.channels.SelectionKey;

final class WriteHandler implements SelectHandler {
	final HttpFileServer server;

	WriteHandler(HttpFileServer server) {
		this.server = server;
	}

	@Override
	public final void handle(SelectionKey key, Object pi) {
		key.cancel();
		Connection connection = (Connection)pi;
		
		if (null == connection) {
			Log.e("HttpFileServer", "pi is null!");
			
			try {
				key.channel().close();
			}
			catch (Exception e) {
				//Do nothing
			}
		}
		else if (!connection.channel.isConnected() || !key.channel().isOpen()) {
			//client disconnected!
			this.server.closeClient(connection);
		}
		else {
			try {
				// This handler registers nothing again itself; errors are only logged and the
				// connection is left as it is.
				this.server.writeResponse(connection);
			}
			catch (Throwable e) {
				Log.e("HttpFileServer", "Exception", e);
			}
		}
	}
}
