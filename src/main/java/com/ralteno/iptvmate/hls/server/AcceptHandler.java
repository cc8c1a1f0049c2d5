/*
 * Accepts one pending client each time the selector reports the server socket ready, and hands the
 * new socket to the read side. The server socket is registered for OP_ACCEPT again before
 * accepting. The client is then made non-blocking with small socket buffers and registered with
 * readHandler, with its Connection as attachment. Only after that is it added to the server's
 * client list, under the server lock.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.hls.select.SelectHandler;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

final class AcceptHandler implements SelectHandler {
	final HttpFileServer server;

	AcceptHandler(HttpFileServer server) {
		this.server = server;
	}

	@Override
	public final void handle(SelectionKey key, Object pi) throws IOException {
		ServerSocketChannel ssc = (ServerSocketChannel)key.channel();
		if (null == ssc) {
			Log.e("HttpFileServer", "ssc is null");
			return;
		}
		
		//add to select for accept
		if (!this.server.selector.register(this.server.acceptHandler, ssc, SelectionKey.OP_ACCEPT, null)) {
			Log.e("HttpFileServer", "Failed to add server socket for select");
			this.server.stop();
			return;
		}

		//accept new client
		SocketChannel sc = ssc.accept();
		if (null == sc) {
			Log.e("HttpFileServer", "sc is null");
			return;
		}

		//config new client socket to non-block
		sc.configureBlocking(false);
		
		//init client info
		Connection connection = new Connection(this.server);
		connection.channel = sc;
		connection.channel.socket().setReceiveBufferSize(4 << 10);
		connection.channel.socket().setSendBufferSize(8 << 10);
		
		//add to select for read
		String addr = sc.socket().getInetAddress() + ":" + sc.socket().getPort();
		String connMsg = "Client connected: " + addr;	
		if (!this.server.selector.register(this.server.readHandler, sc, SelectionKey.OP_READ, connection)) {
			Log.e("HttpFileServer", "Failed to add client socket for read");
			sc.close();
			return;
		}
		
		synchronized(this.server) {
			this.server.clients.add(connection);
		}
	}
}
