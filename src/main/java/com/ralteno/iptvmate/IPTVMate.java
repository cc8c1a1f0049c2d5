/*
 * Application subclass that, on creation, caches the screen density and pixel size in static
 * fields, initializes UserHttpService with a fixed host and port, registers ExitReceiver for the
 * exit broadcast and keeps the shared NetworkManager instance. The receiver is built in the
 * constructor so it already exists when onCreate registers it.
 */
package com.ralteno.iptvmate;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Process;
import android.util.DisplayMetrics;

import com.branotia.usercenter.UserHttpService;
import com.melrora.clientcommon.NetworkManager;

public class IPTVMate extends Application {
	/**
	 * These statics are readable anywhere without an Application reference; they stay 0 until
	 * onCreate fills them.
	 */
	public static float density;
	public static int screenHeight;
	public static int screenWidth;
	public NetworkManager commonClient;
	private BroadcastReceiver exitReceiver;

	public IPTVMate() {
		exitReceiver = new ExitReceiver(this);
	}

	public void onCreate() {
		super.onCreate();
		density = getResources().getDisplayMetrics().density;
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		UserHttpService.init(getApplicationContext(), "203.0.113.10:8257");
		IntentFilter intentfilter = new IntentFilter("com.iptv.action.EXIT");
		registerReceiver(exitReceiver, intentfilter);
		commonClient = NetworkManager.getInstance();
	}

	// The platform's onTerminate does nothing; ExitReceiver calls this to end the app's process.
	public void onTerminate() {
		super.onTerminate();
		Process.killProcess(Process.myPid());
	}
}
