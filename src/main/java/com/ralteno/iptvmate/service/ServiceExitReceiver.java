/*
 * Handles the PLAYER_EXIT broadcast. It tells MediaPlaybackService to stop, which makes the
 * service cancel its notification and call stopSelf. It then brings MainActivity to the front with
 * an "exit" extra, clearing the activities above it and starting a new task if needed.
 */
package com.ralteno.iptvmate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralteno.iptvmate.ui.MainActivity;

public class ServiceExitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.ralteno.iptv.action.PLAYER_EXIT".equals(intent.getAction())) {
			// start service
			Intent service = new Intent(context, MediaPlaybackService.class);
			// The stop is sent through startService with an extra, so the service's onStartCommand
			// can cancel its notification before stopping.
			service.putExtra("stop", true);
			context.startService(service);

            //launch main activity
            Intent intentParent = new Intent(context, MainActivity.class);
            // 清除task activity,以前的 Activity都将销毁
            intentParent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // Marks the launch as an exit request for MainActivity to read.
            intentParent.putExtra("exit", true);
            context.startActivity(intentParent);

		}
	}
}
