package com.ralteno.iptvmate.hls.server;

import com.ralteno.iptvmate.hls.select.ChannelBuffer;

import java.nio.channels.SocketChannel;

/**
 * Per-client state, passed as the attachment when the channel is registered with the selector.
 */
final class Connection {
	final HttpFileServer owner;
	
	public SocketChannel channel;

	public ChannelBuffer address;

	String header;
	int bodyLength;
	int offset;
	byte[] buffer;
	int bufferLength;
	int bytesWritten;
	Packet packet;

	boolean closed;
	int mode;
	int count;

	Connection(HttpFileServer server) {
		this.owner = server;
		channel = null;
		address = null;
		header = "";
		// -1 marks bodyLength and offset as not yet known.
		bodyLength = -1;
		offset = -1;
		buffer = null;
		bufferLength = 0;
		bytesWritten = 0;
		packet = null;
		closed = false;
		mode = 0;
		count = 0;
	}

	/**
	 * Each shutdown and close step has its own try, so one failure does not skip the rest. channel
	 * always ends null, and a second call does nothing.
	 */
	public final void close2() {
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
