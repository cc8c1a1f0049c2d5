/*
 * Carries one queued registration (handler, channel, interest-ops bits and data object) from the
 * thread that asks for it to the selector thread.
 */
package com.ralteno.iptvmate.hls.select;

import java.nio.channels.SelectableChannel;

final class ChangeRequest {

	public SelectHandler handler;
	public SelectableChannel channel;
	public int ops;
	public Object attachment;

	public ChangeRequest(SelectHandler selecthandler,
			SelectableChannel selectablechannel, int i, Object obj) {
		handler = null;
		channel = null;
		ops = 0;
		attachment = null;
		handler = selecthandler;
		channel = selectablechannel;
		ops = i;
		attachment = obj;
	}
}
