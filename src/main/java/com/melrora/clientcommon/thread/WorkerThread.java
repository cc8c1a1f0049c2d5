/*
 * Pool thread that sets its own priority to 11 inside run, so the setting applies to the executing
 * thread itself.
 */
package com.melrora.clientcommon.thread;

import android.os.Process;

final class WorkerThread extends Thread {

	public WorkerThread(final Runnable target) {
		super(target);
	}

	@Override
	public final void run() {
		// slightly below background priority
		Process.setThreadPriority(11);
		super.run();
	}
}
