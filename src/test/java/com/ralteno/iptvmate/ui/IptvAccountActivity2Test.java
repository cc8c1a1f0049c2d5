/*
 * Drives the log-in form under Robolectric against the portal from PortalServer.shared. A good
 * log-in hides the form and the progress bar and fills the profile fields. A refused log-in shows
 * a toast and keeps the form. An empty password sends nothing. Each test ends by reading
 * PrefStore.loadAccount, which stays null unless a log-in succeeded. Every test gets a fresh form
 * from setUp, and the tests share nothing else.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrora.clientcommon.Base64Encoder;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The log-in form with the order profile; nothing in the app starts it, so the tests do. */
@RunWith(RobolectricTestRunner.class)
public class IptvAccountActivity2Test {
	private Application app;
	private IptvAccountActivity2 form;

	@Before
	public void setUp() throws Exception {
		// The shared portal is set up before the form is built, so it is in place before the form
		// sends any request.
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		// setup runs the create, start and resume steps, so the views exist before any test fills
		// or clicks them.
		form = Robolectric.buildActivity(IptvAccountActivity2.class, new Intent(app, IptvAccountActivity2.class)).setup().get();
	}

	private void logIn(String name, String password) {
		((EditText) form.findViewById(R.id.name_edit)).setText(name);
		((EditText) form.findViewById(R.id.password_edit)).setText(password);
		form.findViewById(R.id.login).performClick();
	}

	@Test
	public void aGoodLogInSavesTheAccountAndShowsTheOrderProfile() throws Exception {
		// Ticking save password before logging in is what makes the saved account's savePassword
		// true below.
		form.findViewById(R.id.save_password).performClick();
		logIn("iptv0001", "secret01");
		// The profile is only shown once the log-in answer has come back, so the test waits on its
		// visibility before checking any field.
		Settle.until(() -> form.findViewById(R.id.profile_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.progressbar).getVisibility());
		assertEquals(app.getString(R.string.account_name, "iptv0001"), text(R.id.account_name));
		assertEquals(app.getString(R.string.prod_name, "HD Package"), text(R.id.prod_name));
		assertEquals(app.getString(R.string.prod_code, "P-HD"), text(R.id.prod_code));
		assertEquals(app.getString(R.string.prod_type, "monthly"), text(R.id.prod_type));
		assertEquals(app.getString(R.string.prod_price, "30"), text(R.id.prod_price));
		assertEquals(app.getString(R.string.start_time, "2026/01/01"), text(R.id.start_time));
		assertEquals(app.getString(R.string.order_time, "2025-12-20 10:15"), text(R.id.order_time));
		UserAccount saved = PrefStore.loadAccount(app);
		assertEquals("iptv0001", saved.name);
		// The stored password is compared with the Base64Encoder form of the typed one, not with
		// the plain text.
		assertEquals(Base64Encoder.encode("secret01"), saved.password);
		assertTrue(saved.savePassword);
	}

	@Test
	public void aRefusedLogInSaysSoAndSavesNothing() throws Exception {
		logIn("iptv0001", "wrong");
		// The progress bar going away marks the end of the refused request, so the toast and the
		// missing account are checked only after it.
		Settle.until(() -> form.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(app.getString(R.string.invalid_name_password), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, form.findViewById(R.id.login_layout).getVisibility());
		assertNull(PrefStore.loadAccount(app));
	}

	@Test
	public void anEmptyPasswordSendsNoLogIn() {
		// Nothing is awaited here: right after the click the progress bar is still gone, which
		// shows no request was started.
		logIn("iptv0001", "");
		assertEquals(View.GONE, form.findViewById(R.id.progressbar).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.login_layout).getVisibility());
		assertNull(PrefStore.loadAccount(app));
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}
}
