/*
 * Robolectric tests of PrefStore and ThumbnailUtil. The first test saves and loads an account and
 * checks a tips flag that is true only once. The second builds a thumbnail URL on the shared
 * portal, fetches the image, and checks that the local path and the image cache's path agree.
 */
package com.ralteno.iptvmate.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

	@Test
	public void theAccountAndTheTipsFlagAreKept() {
		Context context = RuntimeEnvironment.getApplication();
		// A new application has no account saved, so load returns null.
		assertNull(PrefStore.loadAccount(context));
		PrefStore.saveAccount(context, new UserAccount("iptv0001", "c2VjcmV0", true));
		UserAccount account = PrefStore.loadAccount(context);
		assertEquals("iptv0001", account.name);
		// The third constructor argument comes back as savePassword.
		assertTrue(account.savePassword);

		assertTrue(PrefStore.consumeVideoTips(context));
		// consumeVideoTips returns true the first time and false after that.
		assertFalse(PrefStore.consumeVideoTips(context));
	}

	@Test
	public void aThumbnailIsDownloadedOnceAndDecoded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = ThumbnailUtil.buildThumbnailUrl("http://" + PortalServer.shared().address() + "/img/prog-1001.png");
		// buildThumbnailUrl appends the 256 by 144 size query.
		assertTrue(url.endsWith("?w=256&h=144"));
		assertNotNull(ThumbnailUtil.getThumbnail(context, url));
		// AppUtil.resolveLocalPath and the image cache's getIconPath must name the same file for
		// the URL.
		assertEquals(AppUtil.resolveLocalPath(context, url), com.branotia.imagecache.FileUtils.getIconPath(url));
	}
}
