/*
 * Shared stat settings: debug logging off, and an upload interval of 1000*60*30 = 1,800,000 ms, or
 * 30 minutes.
 */
package com.melrora.clientcommon.stat;

public final class StatConfig {
	public static boolean debugEnabled = false;

	public static long uploadInterval = 0;

	static {
		debugEnabled = false;
		uploadInterval = 1000 * 60 * 30;
	}
}
