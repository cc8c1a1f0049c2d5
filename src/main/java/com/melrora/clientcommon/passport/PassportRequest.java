/*
 * Base for requests to a passport host. It keeps the host for subclass URLs, passes false to
 * NetworkRequest and names the passport parameter "passport".
 */
package com.melrora.clientcommon.passport;

import android.content.Context;

import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.NetworkRequest;

public abstract class PassportRequest extends NetworkRequest {

	/**
	 * Protected so subclasses such as LoginRequest can build their URL from it.
	 */
	protected String host;

	public PassportRequest(Context context, BaseResult result, String host) {
		super(context, result, false);
		this.host = host;
	}

	@Override
	protected final String getPassportParamName() {
		return "passport";
	}

}
