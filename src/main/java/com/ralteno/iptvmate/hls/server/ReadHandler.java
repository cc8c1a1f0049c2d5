/*
 * Services a client socket that the selector reported readable. The key is cancelled on entry and
 * the request is read through the server. The socket is registered for read again only if the
 * connection is still open afterwards, so each registration serves one event.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.hls.select.SelectHandler;

import java.nio.channels.SelectionKey;

final class ReadHandler implements SelectHandler {
	final HttpFileServer server;

	ReadHandler(HttpFileServer server) {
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
			Log.e("HttpFileServer", "peer closed ");
			this.server.closeClient(connection);
		}
		else {
			try {
				server.readRequest(connection);
				// A closed Connection has a null channel; in that case, or when the socket is no
				// longer connected or open, nothing is registered again.
				if (connection.channel == null || !connection.channel.isConnected() || !connection.channel.isOpen()) {
					return;
				}
				
				if (!this.server.selector.register(this.server.readHandler, connection.channel, SelectionKey.OP_READ, connection)) {
					Log.e("HttpFileServer", "Failed to add socket for read, closing it");
					this.server.closeClient(connection);
				}
			}
			catch (Throwable e) {
				Log.e("HttpFileServer", "Exception", e);
			}
		}
	}
}
