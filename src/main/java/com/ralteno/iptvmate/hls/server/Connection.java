/*
 * Holds the per-client state shared by the accept, read and write handlers: the socket, the
 * request buffer, the requested path and byte range, and how far the response has got.
 */
package com.ralteno.iptvmate.hls.server;

import com.ralteno.iptvmate.hls.select.ChannelBuffer;

import java.nio.channels.SocketChannel;

final class Connection {
	final HttpFileServer owner;
	
	public SocketChannel channel;

	public ChannelBuffer request;

	String path;
	int rangeStart;
	int rangeEnd;
	byte[] buffer;
	int bufferPos;
	int bufferEnd;
	Packet packet;

	boolean headersSent;
	int position;
	int lastByte;

	Connection(HttpFileServer server) {
		this.owner = server;
		channel = null;
		request = null;
		path = "";
		// -1 marks rangeStart and rangeEnd as not yet known.
		rangeStart = -1;
		rangeEnd = -1;
		buffer = null;
		bufferPos = 0;
		bufferEnd = 0;
		packet = null;
		headersSent = false;
		position = 0;
		lastByte = 0;
	}

	/**
	 * Shuts down input and output, then closes the socket and the channel, each step in its own
	 * try so one failure does not skip the rest. The cleared channel afterwards is what
	 * ReadHandler checks to tell the client was closed.
	 */
	public final void close() {
		if (channel != null) {
			try {
				channel.socket().shutdownInput();
			}
			catch (Throwable e) {
				//Do nothing
			}
			
			try {
				channel.socket().shutdownOutput();
			}
			catch (Throwable e) {
				//Do nothing
			}

			try {
				channel.socket().close();
			}
			catch (Throwable e) {
				//Do nothing
			}

			try {
				channel.close();
			}
			catch (Throwable e) {
				//Do nothing
			}
		}
		
		channel = null;
	}
}
