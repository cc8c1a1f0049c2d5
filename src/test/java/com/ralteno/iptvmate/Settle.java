package com.ralteno.iptvmate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's main looper on Robolectric's clock while its background threads (HTTP requests,
 * AsyncTasks) work in real time.
 */
public final class Settle {

	/** Lets ms of the app's time pass, in steps of 100 ms. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs until the condition holds; fails after 10 s of the app's time. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return;
			}
			run(100);
		}
		throw new AssertionError("the app did not settle");
	}
}
