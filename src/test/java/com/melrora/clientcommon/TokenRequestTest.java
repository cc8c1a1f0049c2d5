/*
 * Exercises the passport flow of NetworkRequest against the shared PortalServer with
 * NoticeRequest, a GET whose NoticeResult counts a status of 0 as success. The first request
 * leaves a passport stored by DeviceIdProvider and sent as cmPassport in the URL. A second request
 * keeps that passport. After the server expires passports, a third request gets a new one and
 * still succeeds. run gives each request the NetworkManager singleton as its connector before
 * execute.
 */
package com.melrora.clientcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import org.robolectric.RuntimeEnvironment;

import com.melrora.clientcommon.passport.DeviceIdProvider;

import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestTest {

	/** A passport request to the portal's notice list. */
	static final class NoticeRequest extends NetworkRequest {
		NoticeRequest(Context context) {
			super(context, new NoticeResult(context));
		}

		protected HttpMethod getMethod() {
			return HttpMethod.GET;
		}

		protected String getUrl() {
			// The assertions expect the URL that is actually sent to start with the PortalServer
			// address, not with the host written here.
			return CommonUtils.buildUrl("203.0.113.10:8257", "/tvportal/client/listNotice.action");
		}

		protected ArrayMap getQueryParams() {
			return null;
		}

		protected ArrayMap getHeaders() {
			return null;
		}

		String sentUrl() {
			// Returns the result's payload, which the assertions treat as the URL that was sent.
			return result.payload;
		}
	}

	static final class NoticeResult extends BaseResult {
		NoticeResult(Context context) {
			super(context);
		}

		protected boolean parse(InputStream is) throws org.json.JSONException {
			return new JSONObject(readStreamToString(is)).getInt("status") == 0;
		}
	}

	private boolean run(NoticeRequest request) {
		request.setConnector(NetworkManager.getInstance());
		return request.execute();
	}

	@Test
	public void theTokenIsStoredAndCarriedByTheNextRequests() throws Exception {
		PortalServer portal = PortalServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		DeviceIdProvider provider = DeviceIdProvider.getInstance(context);

		NoticeRequest first = new NoticeRequest(context);
		assertTrue(run(first));
		String passport = provider.getPassport();
		assertNotNull(passport);
		assertTrue(first.sentUrl().startsWith("http://" + portal.address() + "/"));
		assertTrue(first.sentUrl().contains("cmPassport=" + passport));

		NoticeRequest second = new NoticeRequest(context);
		assertTrue(run(second));
		// A second request reuses the stored passport instead of registering again.
		assertEquals(passport, provider.getPassport());

		// An expired passport is answered with 401; the request registers again and goes on with
		// the new one.
		portal.expirePassports();
		NoticeRequest third = new NoticeRequest(context);
		assertTrue(run(third));
		assertNotEquals(passport, provider.getPassport());
		assertTrue(third.sentUrl().contains("cmPassport=" + provider.getPassport()));

		// A server's URL with no path after the host still names that host.
		TokenRequest register = new TokenRequest(context, new LoginResult(context), "http://" + portal.address());
		register.setConnector(NetworkManager.getInstance());
		assertTrue(register.execute());
	}
}
