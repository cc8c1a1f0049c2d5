/*
 * Mutable record of an ops value, a SelectHandler and a data object, bound to one owning
 * SelectorLoop.
 */
package com.ralteno.iptvmate.hls.select;

final class Attachment {
	public int ops;
	public SelectHandler handler;
	public Object data;
	final SelectorLoop owner;
	
	Attachment(SelectorLoop selector) {
		super();
		this.owner = selector;
		this.ops = 0;
		this.handler = null;
		this.data = null;
	}
}
