/*
 * POSTs pending behaviour events to the stat domain. onStart loads pending events and marks them
 * status 2, and getBody formats them with BehaviorDataFormatter. onFailed sets them back to 1, and
 * onPreExecute deletes them. The events field carries one list through all these calls.
 */
package com.melrora.clientcommon.stat;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.AppStatConfig;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.HttpMethod;
import com.melrora.clientcommon.NetworkRequest;

import java.util.List;

import org.json.JSONException;

public final class BehaviorUploadRequest extends NetworkRequest {

	@SuppressWarnings("rawtypes")
	private List events;

	public BehaviorUploadRequest(Context context, BaseResult result) {
		super(context, result);
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected final String getUrl() {
		return CommonUtils.buildUrl(AppStatConfig.getAppStatDomain(context), "/log/upload_userBehavior.action");
	}

	@Override
	protected final ArrayMap getQueryParams() {
		return null;
	}

	@Override
	protected final ArrayMap getHeaders() {
		final ArrayMap headers = new ArrayMap();
		headers.put("Content-Type", "text/html");
		return headers;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Removes the rows for exactly the events loaded in onStart, by their ids.
		EventDatabase.getInstance(context).deleteEvents(events);
	}

	@Override
	protected final byte[] getBody() {
		byte[] data;
		try {
			data = BehaviorDataFormatter.buildPayload(context, events);
		} catch (JSONException e) {
			// If JSON building throws, the body falls back to the base class's getBody.
			data = super.getBody();
		}
		return data;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// loadPendingEvents returns null when nothing is pending; updateStatus and deleteEvents
		// then return early and leave the table unchanged.
		events = EventDatabase.getInstance(context).loadPendingEvents();
		// mark the loaded events as being uploaded
		EventDatabase.getInstance(context).updateStatus(events, 2);
	}

	@Override
	protected final void onFailed() {
		super.onFailed();
		// put the events back to pending
		EventDatabase.getInstance(context).updateStatus(events, 1);
	}
}
