/*
 * Thread factory that wraps each task in a WorkerThread, so every pool thread lowers its own
 * priority.
 */
package com.melrora.clientcommon.thread;

import java.util.concurrent.ThreadFactory;

final class DefaultThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(final Runnable r) {
		return new WorkerThread(r);
	}

}
