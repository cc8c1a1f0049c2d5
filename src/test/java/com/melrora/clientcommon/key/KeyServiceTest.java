/*
 * Runs KeyService once as an IntentService, with the PortalServer address as extra_host. It then
 * checks through PreferenceHelper that a non-empty key and a remote and a local timestamp were
 * stored.
 */
package com.melrora.clientcommon.key;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.melrora.clientcommon.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class KeyServiceTest {

	@Test
	public void theKeyAndItsTimestampsAreStored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, KeyService.class).putExtra("extra_host", PortalServer.shared().address());
		// Taken before handleIntent, so that both stored timestamps can be bounded by the times
		// read before and after the call.
		long before = System.currentTimeMillis();
		Robolectric.buildIntentService(KeyService.class, intent).create().handleIntent();

		PreferenceHelper prefs = PreferenceHelper.getInstance(context);
		assertTrue(((String) prefs.get(2, "item_custom_vod_key", "")).length() > 0);
		long remote = (Long) prefs.get(3, "item_custom_vod_remote_timestamp", 0L);
		long local = (Long) prefs.get(3, "item_custom_vod_local_timestamp", 0L);
		long after = System.currentTimeMillis();
		assertTrue(remote >= before && remote <= after && local >= before && local <= after);
	}
}
