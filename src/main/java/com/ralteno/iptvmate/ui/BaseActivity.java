/*
 * Lays down the shared base for fragment-hosting screens. onCreate keeps the activity itself as
 * its context and takes the network manager from the application object. Subclasses may override
 * the empty init hooks and the task callbacks.
 */
package com.ralteno.iptvmate.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralteno.iptvmate.IPTVMate;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.NetworkManager;
import com.melrora.clientcommon.TaskListener;

public class BaseActivity extends FragmentActivity implements TaskListener {

	protected Context appContext;
	protected NetworkManager sharedData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		// The cast requires the manifest to name IPTVMate as the application class. The manager is
		// read from that object, so every activity gets the same instance.
		sharedData = ((IPTVMate) getApplication()).commonClient;
	}
	
	protected void initViews() {
		
	}
	
	protected void initData() {
		
	}
	
	public final NetworkManager getSharedData() {
		return sharedData;
	}

	/**
	 * Final and empty, so subclasses cannot react to a missing network.
	 */
	@Override
	public final void onNoNetwork() {
		
	}

	@Override
	public void onSuccess(int taskId, BaseResult result) {
		
	}

	@Override
	public void onFailure(int taskId, BaseResult result) {
		
	}
}
