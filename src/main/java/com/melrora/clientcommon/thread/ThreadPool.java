/*
 * Fixed pool of two threads with an unbounded queue, so extra tasks wait rather than being
 * rejected. Threads come from DefaultThreadFactory.
 */
package com.melrora.clientcommon.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool() {
        super(2, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory());
    }
}
