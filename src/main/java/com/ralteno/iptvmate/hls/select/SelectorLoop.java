/*
 * Runs one NIO selector on its own thread and sends readiness events to per-channel handlers.
 * Callers use register to queue a ChangeRequest and wake the selector. run then alternates select,
 * processSelected, which calls handlers whose interests became ready, and registerPending, which
 * applies queued requests by re-registering each channel with the union of its attachments' ops.
 * Ready interests are one-shot: once handled their bits are cleared, and a channel with interests
 * still left is queued again. shutdown stops the loop and closes the selector and each tracked
 * channel.
 */
package com.ralteno.iptvmate.hls.select;

import android.util.Log;

import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * One thread owns the Selector, and other threads only queue ChangeRequests and wake it. This is
 * because register() on a channel blocks while select() is running on that selector. Each channel
 * has one PendingChannel in registrations, holding Attachments that each carry a handler, data and
 * their own interest bits in ops.
 */
public final class SelectorLoop extends Thread {
	/**
	 * ChangeRequests waiting for the loop thread. Every access in this class is synchronized on
	 * the list itself.
	 */
	protected LinkedList pendingChanges;
	protected Selector selector;
	/**
	 * Set by shutdown on another thread and checked by run after each pass; volatile so the loop
	 * thread sees the change.
	 */
	protected volatile boolean stopRequested;
	protected volatile boolean started;
	/**
	 * The PendingChannel for each channel with outstanding interests, looked up by channel
	 * identity.
	 */
	List registrations;

	public SelectorLoop(String s) {
        pendingChanges = null;
        selector = null;
        stopRequested = false;
        started = false;
        registrations = new LinkedList();
        try {
            if (!started) {
                started = true;
                stopRequested = false;
                pendingChanges = new LinkedList();
                // A failure to open the selector is thrown on through rethrow, so the constructor
                // fails without declaring IOException.
                selector = SelectorProvider.provider().openSelector();
                if (selector == null)
                    throw new Exception("Failed to open selector");
            }
            setName((new StringBuilder("NIO-")).append(s).toString());
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private void processSelected() {
		try {
			// The selected set is kept so it can be cleared at the end. A Selector never removes
			// keys from this set itself, so without the clear the same keys would be handled again
			// on the next pass.
			Set set = selector.selectedKeys();
			for (Iterator iterator = selector.selectedKeys().iterator(); iterator
					.hasNext();) {
				SelectionKey selectionkey = (SelectionKey) iterator.next();
				// Keys that are cancelled or whose channel has closed are skipped.
				if (selectionkey.isValid()) {
					PendingChannel pendingchannel = (PendingChannel) selectionkey
							.attachment();
					try {
						int readyOps = selectionkey.readyOps();
						// Finished attachments are collected and removed after the loop, because
						// removing them from pending while iterating it would throw
						// ConcurrentModificationException.
						List list = new LinkedList();
						for (Iterator iterator1 = pendingchannel.pending
								.iterator(); iterator1.hasNext();) {
							Attachment attachment = (Attachment) iterator1
									.next();
							// Only attachments whose bits overlap the ready ops are called. For
							// example, ops OP_READ|OP_WRITE (1|4 = 5) with readyOps 1 calls
							// the handler and leaves 4.
							if ((attachment.ops & readyOps) == 0)
								continue;
							if (attachment.handler != null)
								attachment.handler.handle(selectionkey,
										attachment.data);
							else
								Log.e("NonBlockIOThread",
										(new StringBuilder(
												"handler is null! Accept keys: "))
												.append(
														selectionkey
																.interestOps())
												.toString());
							// Only the overlapping bits are subtracted, which clears those that
							// fired. An attachment that reaches 0 is finished. Example: ops 1 with
							// readyOps 1 gives 0, and the attachment goes into list.
							attachment.ops -= attachment.ops & readyOps;
							if (attachment.ops == 0)
								list.add(attachment);
						}

						if (list.size() > 0)
							pendingchannel.pending.removeAll(list);
						// With nothing left, the channel is dropped from registrations, so a later
						// request for it builds a fresh PendingChannel.
						if (pendingchannel.pending.size() <= 0) {
							registrations.remove(pendingchannel);
						} else {
							Iterator iterator2;
							boolean flag;
							synchronized (pendingChanges) {
								iterator2 = pendingChanges.iterator();
								flag = false;
								while (iterator2.hasNext()) {
									ChangeRequest changerequest = (ChangeRequest) iterator2
											.next();
									// If a request for this channel is already queued, none is
									// added, since registerPending recomputes the interest union
									// from all attachments anyway.
									if (changerequest.channel == pendingchannel.channel) {
										flag = true;
									}
								}

								// re-arm the channel with the interests still pending
								if (!flag) {
									// This re-queues the first remaining attachment's own values.
									// registerPending matches it back to that same attachment
									// through overlapping ops and registers the union of all
									// remaining ones.
									Attachment attachment1 = (Attachment) pendingchannel.pending
											.get(0);
									ChangeRequest changerequest1 = new ChangeRequest(
											attachment1.handler,
											pendingchannel.channel,
											attachment1.ops, attachment1.data);
									pendingChanges.add(changerequest1);
								}
							}
						}
					} catch (Throwable throwable) {
						// An exception here skips the rest of this key's attachments, but the
						// remaining selected keys are still processed.
						Log.e("NonBlockIOThread",
								"Exception when process the event", throwable);
					}
				}
			}

			set.clear();
		} catch (Throwable throwable1) {
			Log.e("NonBlockIOThread", "Error in processing select events",
					throwable1);
		}
	}

	private boolean enqueue(SelectHandler selecthandler,
			SelectableChannel selectablechannel, int i, Object obj) {
		ChangeRequest changerequest = new ChangeRequest(selecthandler,
				selectablechannel, i, obj);
		synchronized (pendingChanges) {
			pendingChanges.add(changerequest);
		}
		// wakeup makes a blocked select return, so run reaches registerPending without waiting for
		// I/O. The method always returns true.
		selector.wakeup();
		return true;
	}

	private void registerPending() {
		synchronized (pendingChanges) {
			while (pendingChanges.size() > 0)
				try {
					ChangeRequest changerequest = (ChangeRequest) pendingChanges
							.removeFirst();
					// Requests for closed channels are dropped without touching registrations.
					if (changerequest.channel.isOpen()) {
						PendingChannel pendingchannel = null;
						for (Iterator iterator = registrations.iterator(); iterator
								.hasNext();) {
							PendingChannel pendingchannel2 = (PendingChannel) iterator
									.next();
							if (pendingchannel2.channel != changerequest.channel) {
								continue;
							}
							pendingchannel = pendingchannel2;
							break;
						}

						if (pendingchannel == null) {
							pendingchannel = new PendingChannel(this);
							registrations.add(pendingchannel);
						}

						pendingchannel.channel = changerequest.channel;
						Attachment attachment1 = null;
						for (Iterator iterator1 = pendingchannel.pending
								.iterator(); iterator1.hasNext();) {
							Attachment attachment2 = (Attachment) iterator1.next();
							// The first attachment sharing any interest bit with the request is
							// reused and its ops, handler and data are replaced. Example: a new
							// OP_READ (1) request over an attachment holding 1|4 = 5 sets its ops
							// to 1, dropping the write interest.
							if ((attachment2.ops & changerequest.ops) == 0) {
								continue;
							}
							attachment1 = attachment2;
							break;
						}

						if (attachment1 == null) {
							attachment1 = new Attachment(this);
							pendingchannel.pending
									.add(attachment1);
						}
						attachment1.ops = changerequest.ops;
						attachment1.handler = changerequest.handler;
						attachment1.data = changerequest.attachment;
						// register with the union of all interests on this channel
						int interest = 0;
						for (Iterator iterator2 = pendingchannel.pending
								.iterator(); iterator2.hasNext();) {
							Attachment attachment3 = (Attachment) iterator2.next();
							interest |= attachment3.ops;
						}

						// Registering an already-registered channel updates the same key's
						// interest ops and attachment. A blocking-mode channel makes register
						// throw, and the catch logs it and moves on to the next request.
						changerequest.channel.register(selector, interest,
								pendingchannel);
					} else {
						String s1 = (new StringBuilder(
								"the socket has been closed, ops: "))
								.append(changerequest.ops).toString();
					}
				} catch (Throwable throwable2) {
					Log.e("NonBlockIOThread",
							"Exception in add pending targets", throwable2);
				}
		}
	}

	/**
	 * May be called from another thread. It sets the flag, wakes and closes the selector, then
	 * closes each tracked channel, swallowing every error along the way. run leaves its loop when
	 * it sees the flag or a null selector.
	 */
	public final void shutdown() {
		stopRequested = true;
		try {
			selector.wakeup();
			selector.close();
		} catch (Throwable throwable) {
		}
		selector = null;
		try {
			for (Iterator iterator = registrations.iterator(); iterator
					.hasNext();) {
				PendingChannel pendingchannel = (PendingChannel) iterator.next();
				if (pendingchannel.channel != null)
					try {
						pendingchannel.channel.close();
					} catch (Throwable throwable2) {
					}
			}

			registrations.clear();
		} catch (Throwable throwable1) {
		}
	}

	public final boolean register(SelectHandler selecthandler,
			SelectableChannel selectablechannel, int i, Object obj) {
		return enqueue(selecthandler, selectablechannel, i, obj);
	}

	public final void run() {
		Thread.yield();
		StringBuilder stringbuilder = new StringBuilder("Thread started: ");
		stringbuilder.append(getName()).toString();
		// i carries the count from the last selectNow into the next pass.
		int i = 0;
		do {
			if (selector == null)
				break;
			try {
				// keys found by the previous selectNow() are handled first
				if (i > 0)
					processSelected();
				// select blocks until a channel is ready or enqueue or shutdown calls wakeup.
				i = selector.select();
				if (i > 0)
					processSelected();
				// selectNow picks up keys that became ready during processing without blocking. It
				// also clears any wakeup that arrived meanwhile, which is harmless because
				// registerPending runs right after and drains the queue.
				i = selector.selectNow();
				registerPending();
				if (stopRequested)
					break;
			} catch (Throwable throwable) {
				// i is reset so the next pass does not process stale keys. The 500 ms pause keeps
				// a repeating failure from spinning.
				i = 0;
				Log
						.e("NonBlockIOThread",
								"Exception in select, sleep 0.5 seconds",
								throwable);
				try {
					Thread.sleep(500L);
				} catch (Throwable throwable1) {
				}
			}
		} while (true);
		// When the loop leaves through stopRequested, the selector is still set and is closed
		// here.
		if (selector != null)
			try {
				selector.close();
			} catch (Throwable throwable3) {
			}
		stringbuilder = new StringBuilder("Thread quit: ");
		stringbuilder.append(getName()).toString();
		return;
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The erased cast is never checked at runtime, and T is inferred as RuntimeException at
		// the call site, so any Throwable passes through. The declared return type only lets
		// callers write throw rethrow(t).
		throw (T) thrown;
	}
}
