/*
 * Pairs a SelectableChannel, null at first, with an empty LinkedList of pending items, owned by
 * one SelectorLoop.
 */
package com.ralteno.iptvmate.hls.select;

import java.nio.channels.SelectableChannel;
import java.util.LinkedList;
import java.util.List;

final class PendingChannel {
	public SelectableChannel channel;
	public List pending;
	final SelectorLoop owner;
	
	PendingChannel(SelectorLoop selector) {
		super();
		this.owner = selector;
		this.channel = null;
		this.pending = new LinkedList();
	}
}
