/*
 * Checks that UserHttpService.fetchToken gets a token from the shared PortalServer for a device
 * id, stores it in the default shared preferences under uc_ plus that id, and returns null for an
 * empty id.
 */
package com.branotia.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class UserHttpServiceTest {

	@Test
	public void fetchTokenRegistersTheDeviceAndKeepsTheToken() throws Exception {
		// Called only to start the shared server before the request.
		PortalServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		// IPTVMate.onCreate has initialised the service with the fixed host.
		String token = UserHttpService.fetchToken("860000000000001+/=");
		assertNotNull(token);
		assertEquals(token, PreferenceManager.getDefaultSharedPreferences(context).getString("uc_860000000000001+/=", null));

		assertNull(UserHttpService.fetchToken(""));
	}
}
