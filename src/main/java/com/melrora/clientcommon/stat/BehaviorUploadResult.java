package com.melrora.clientcommon.stat;

import android.content.Context;

/**
 * The answer to an event upload, the same status answer as the app-launch report's; the sent
 * events are deleted only when it is 0.
 */
public final class BehaviorUploadResult extends UserInfoResult {

	public BehaviorUploadResult(Context context) {
		super(context);
	}
}
