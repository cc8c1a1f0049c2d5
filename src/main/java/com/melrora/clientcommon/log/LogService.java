/*
 * Service with no behaviour of its own; onBind returns null, so it cannot be bound.
 */
package com.melrora.clientcommon.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
