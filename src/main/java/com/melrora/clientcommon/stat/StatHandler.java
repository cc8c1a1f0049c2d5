/*
 * Drives StatService's periodic upload. On each MSG_REPEAT it reschedules itself unless the
 * service is stopped. If EventDatabase has pending events, it submits a BehaviorUploadRequest to
 * NetworkManager, with the service as listener and its requestType as the task id.
 */
package com.melrora.clientcommon.stat;

import android.os.Handler;
import android.os.Message;

import com.melrora.clientcommon.NetworkManager;
import com.melrora.clientcommon.NetworkRequest;
import com.melrora.clientcommon.RequestTask;

final class StatHandler extends Handler {

	static final int MSG_REPEAT = 1;

	final StatService service;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it, here
	 * the thread that builds StatService.
	 */
	StatHandler(final StatService p_service) {
		super();
		service = p_service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REPEAT:
			// 先repeat
			if (!service.stopped) {
				// Scheduling the next round first keeps the timer running even when there is
				// nothing to upload this time.
				service.scheduleNext();
			}
			if (EventDatabase.getInstance(service).hasPendingEvents()) {
				NetworkRequest request = new BehaviorUploadRequest(service, new BehaviorUploadResult(service));
				RequestTask task = new RequestTask(service, request, service, service.requestType);
				NetworkManager.getInstance().submitTask(task);
			}
			break;
		default:
			break;
		}
	}

}
