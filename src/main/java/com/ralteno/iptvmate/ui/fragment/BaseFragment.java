/*
 * Base fragment that keeps its root view across view re-creation and receives network task
 * callbacks. On attach it casts the host to BaseActivity and uses that activity's shared
 * NetworkManager as presenter. onCreateView builds the view once through createContentView and
 * then initViews; later calls reuse the same view after detaching it from its old parent.
 * Subclasses override those two hooks and the success and failure callbacks.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralteno.iptvmate.ui.BaseActivity;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.NetworkManager;
import com.melrora.clientcommon.TaskListener;

public class BaseFragment extends Fragment implements TaskListener {
	
	protected NetworkManager presenter;
	
	protected BaseActivity activity;
	
	protected View rootView;

	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Callbacks that arrive after the fragment has left its activity should check this before
	 * touching views.
	 */
	protected final boolean isUnavailable() {
		return !isAdded() || isDetached();
	}
	
    protected void initViews() {
		
	}

	@Override
	public void onSuccess(final int requestId, final BaseResult baseResult) {
		
	}

	@Override
	public void onFailure(final int requestId, final BaseResult baseResult) {
       
	}

	@Override
	public final void onNoNetwork() {
        
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity, or this cast throws.
		activity = (BaseActivity)context;
		presenter = activity.getSharedData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Runs only the first time. initViews comes second because it looks up children of
		// rootView, so a subclass must return a view from createContentView.
		if(null == rootView){
			rootView = createContentView(inflater, container, savedInstanceState);
			initViews();
		}
		// A view can have only one parent, and adding the cached view again while it is still
		// attached to an old container would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
}
