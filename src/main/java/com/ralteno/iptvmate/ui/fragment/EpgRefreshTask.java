/*
 * Once a minute, recomputes the fragment's current index and posts message 5 to its handler, until
 * stopped is set or an exception ends the loop.
 */
package com.ralteno.iptvmate.ui.fragment;

final class EpgRefreshTask implements Runnable {
	final EpgListFragment fragment;

	EpgRefreshTask(EpgListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		try {
			while (!this.fragment.stopped) {
				this.fragment.findCurrentIndex();
				this.fragment.handler.sendEmptyMessage(5);
				Thread.sleep(60000L);
			}
		}
		catch (Exception e) {
		}

	}
}
