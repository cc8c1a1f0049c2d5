/*
 * Started service that schedules periodic behaviour uploads and sends a one-off user-info report.
 * onStartCommand dispatches on the intent action. Start and reconfigure restart the MSG_REPEAT
 * timer; shutdown sets stopped after queuing one immediate round. App launch submits a
 * UserInfoRequest with the network type and device model. StatHandler reads stopped and
 * requestType, and once stopped is set the TaskListener callbacks call stopSelf.
 */
package com.melrora.clientcommon.stat;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.NetworkManager;
import com.melrora.clientcommon.NetworkRequest;
import com.melrora.clientcommon.RequestTask;
import com.melrora.clientcommon.SequenceGenerator;
import com.melrora.clientcommon.TaskListener;

public class StatService extends Service implements TaskListener {

	/**
	 * Created along with the service so scheduleNext works from the first start command; onDestroy
	 * sets it to null.
	 */
	private Handler handler = new StatHandler(this);
	private int startId;

	/**
	 * Delay between rounds, copied from StatConfig.uploadInterval on every start command.
	 */
	private long statInterval;
	private int requestId;
	boolean stopped;
	/**
	 * Id that StatHandler submits upload tasks with; the listener callbacks compare incoming ids
	 * against it.
	 */
	int requestType;

	/**
	 * Removing any queued MSG_REPEAT before posting keeps one repeat pending, so repeated start
	 * intents don't multiply the timer.
	 */
	private void resetTimer() {
		cancelScheduled();
		scheduleNext();
	}

	final void scheduleNext() {
		Message msg = handler.obtainMessage();
		msg.what = StatHandler.MSG_REPEAT;
		handler.sendMessageDelayed(msg, statInterval);
	}

	private void cancelScheduled() {
		handler.removeMessages(StatHandler.MSG_REPEAT);
	}

	private void stopIfStopped() {
		if (stopped) {
			stopSelf(startId);
		}
	}

	@Override
	public final void onSuccess(int requestType, BaseResult result) {
		// Only the upload task counts here; the user-info report, tracked by requestId, is
		// excluded.
		if (requestType != requestId && requestType == this.requestType) {
			stopIfStopped();
		}
	}

	@Override
	public final void onFailure(int requestType, BaseResult result) {
		if (requestType == this.requestType) {
			stopIfStopped();
		}
	}

	@Override
	public final void onNoNetwork() {
		// Lack of network ends the service the same way once stopped is set.
		stopIfStopped();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queued repeat is removed before the handler is dropped.
		cancelScheduled();
		handler = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (StatConfig.debugEnabled) {
			String msg = "onStartCommand,startId : " + startId + ",debug : " + StatConfig.debugEnabled;

		}

		// The latest startId is kept so that stopSelf(startId) stops the service only if no newer
		// start has arrived.
		this.startId = startId;
		stopped = false;

		this.statInterval = StatConfig.uploadInterval;
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		if (action == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		if (TextUtils.equals(action, "com.mipt.clientcommon.ACTION_RECOFG_STAT_INTERVAL")) {
			resetTimer();
		} else if (TextUtils.equals(action, "com.mipt.clientcommon.ACTION_SHUTDOWN_STAT")) {
			// An interval of 0 queues a round at once. It runs later on the same looper, so it
			// sees stopped as true, skips rescheduling and uploads any pending events. The
			// callback then stops the service.
			statInterval = 0;
			resetTimer();
			stopped = true;
		} else if (TextUtils.equals(action, "com.mipt.clientcommon.ACTION_START_STAT")) {
			resetTimer();
		} else if (TextUtils.equals(action, "com.mipt.clientcommon.ACTION_UPLOAD_APPLAUNCH_STAT")) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// Wi-Fi maps to 1, mobile to 2 and ethernet to 0; no active network or another type
			// leaves -1, and no report is sent.
			int networkType = -1;
			if (cm != null) {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null) {
					switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						networkType = 1;
						break;

					case ConnectivityManager.TYPE_MOBILE:
						networkType = 2;
						break;

					case ConnectivityManager.TYPE_ETHERNET:
						networkType = 0;
						break;
					}
				}
			}

			if (networkType != -1) {
				String boxName = Build.MODEL;
				// A fresh requestId per report lets onSuccess tell it apart from uploads.
				requestId = SequenceGenerator.next();
				NetworkRequest request = new UserInfoRequest(this, new UserInfoResult(this), networkType, boxName);
				RequestTask task = new RequestTask(this, request, this, requestId);
				NetworkManager.getInstance().submitTask(task);
			}
		}
		// START_STICKY is returned only when an action is present; a null intent or action returns
		// the superclass result.
		return START_STICKY;
	}
}
