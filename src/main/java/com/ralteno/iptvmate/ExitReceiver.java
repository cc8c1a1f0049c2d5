/*
 * Listens for the com.iptv.action.EXIT broadcast and, when it arrives, calls the owning
 * application's onTerminate, which kills the whole process.
 */
package com.ralteno.iptvmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {

	final IPTVMate app;

	ExitReceiver(IPTVMate iptvmate) {
		super();
		app = iptvmate;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		(new StringBuilder("onReceive(), Got Intent: ")).append(action).toString();
		if (action.equals("com.iptv.action.EXIT"))
			app.onTerminate();
	}
}
