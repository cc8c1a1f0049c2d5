/*
 * Checks the main menu's log-on item and the account page, with the portal running and Wi-Fi
 * connected. The screen the menu item starts depends on whether PrefStore holds an account. The
 * account page shows that account again after a pause and resume. So the tests change the saved
 * account directly between clicks and lifecycle steps, not through the screens.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melrora.clientcommon.DeviceUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.qrcode.CaptureActivity;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** The account page, and the main menu's log-in item that leads to it or to the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class IptvAccountActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
	}

	@Test
	public void theLogOnItemOpensTheScannerUntilAnAccountIsSaved() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No account has been saved yet, so this first click must lead to the QR scanner.
		shadowOf(main).clickMenuItem(R.id.logon);
		assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A saved account with an empty password and savePassword false is enough to switch the
		// item to the account page, which gets the name as its name extra.
		PrefStore.saveAccount(app, new UserAccount("iptv0001", "", false));
		shadowOf(main).clickMenuItem(R.id.logon);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(IptvAccountActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("iptv0001", intent.getStringExtra("name"));
	}

	@Test
	public void theAccountPageShowsTheIdAndTheBoundNameAndItsQrButtonReopensTheScanner() {
		ActivityController<IptvAccountActivity> controller = Robolectric.buildActivity(IptvAccountActivity.class,
				new Intent(app, IptvAccountActivity.class)).setup();
		IptvAccountActivity account = controller.get();
		// The expected id is IPTV followed by the device id from its fifth character on; a device
		// id of 1234abcd, for example, gives IPTVabcd.
		String id = "IPTV" + DeviceUtils.getDeviceId(app).substring(4);
		assertEquals(app.getString(R.string.account_id, id), text(account, R.id.account_id));
		assertEquals(app.getString(R.string.not_bind), text(account, R.id.account_name));

		// Bound on the scanner meanwhile: the page shows it on return.
		PrefStore.saveAccount(app, new UserAccount("iptv0001", "", false));
		// Pausing and resuming the same controller reruns the page's resume step, and the newly
		// saved name must appear there without rebuilding the activity.
		controller.pause().resume();
		assertEquals(app.getString(R.string.account_name, "iptv0001"), text(account, R.id.account_name));

		account.findViewById(R.id.right_btn).performClick();
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra("from_profile", false));
		// The QR button starts the scanner with from_profile set and also finishes the account
		// page.
		assertTrue(account.isFinishing());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
