/*
 * Checks that the Application built from the manifest has set up its NetworkManager client and its
 * screen metrics. It also checks that exactly one receiver, an ExitReceiver, is registered for the
 * exit action, and that broadcasting that action kills the process.
 */
package com.ralteno.iptvmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.melrora.clientcommon.NetworkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class IPTVMateTest {

	@Test
	public void startsFromTheManifestAndListensForExit() {
		IPTVMate app = (IPTVMate) RuntimeEnvironment.getApplication();
		assertSame(NetworkManager.getInstance(), app.commonClient);
		assertTrue(IPTVMate.screenWidth > 0 && IPTVMate.density > 0);

		Intent exit = new Intent("com.iptv.action.EXIT");
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(exit);
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof ExitReceiver);
		app.sendBroadcast(exit);
		// Broadcasts are delivered through the main looper, so it must be idled before the kill is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The app ends: its process is killed.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
