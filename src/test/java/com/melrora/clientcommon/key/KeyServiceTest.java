package com.melrora.clientcommon.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.melrora.clientcommon.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.LibraryEndpoints;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class KeyServiceTest {

	@Test
	public void theKeyAndItsTimestampsAreStored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, KeyService.class).putExtra("extra_host", PortalServer.shared().address());
		long before = System.currentTimeMillis();
		Robolectric.buildIntentService(KeyService.class, intent).create().handleIntent();

		PreferenceHelper prefs = PreferenceHelper.getInstance(context);
		assertEquals(LibraryEndpoints.KEY, prefs.get(2, "item_custom_vod_key", null));
		assertEquals(LibraryEndpoints.KEY_TIMESTAMP, prefs.get(3, "item_custom_vod_remote_timestamp", 0L));
		long local = (Long) prefs.get(3, "item_custom_vod_local_timestamp", 0L);
		assertTrue(local >= before && local <= System.currentTimeMillis());
	}
}
