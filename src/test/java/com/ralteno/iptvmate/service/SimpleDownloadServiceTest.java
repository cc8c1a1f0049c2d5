/*
 * Drives the update download from the start screen's dialog and from a direct start. The first
 * test publishes version 1.1 on the portal and launches WelcomeActivity until it shows the update
 * dialog, then clicks OK. It skips other service starts until the SimpleDownloadService intent and
 * runs download(), which waits for the service to stop itself. The installer intent must then
 * point at a file whose bytes equal the portal's apk content. The second test starts the service
 * on a url the portal does not serve and expects the failure toast and no activity start.
 */
package com.ralteno.iptvmate.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.Wifi;
import com.ralteno.iptvmate.ui.MainActivity;
import com.ralteno.iptvmate.ui.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The update download, from the update dialog of the start screen. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDownloadServiceTest {

	/** Starts the download service with the intent the app sent, and lets it finish. */
	private static SimpleDownloadService download(Intent start) throws Exception {
		final SimpleDownloadService service = Robolectric.buildService(SimpleDownloadService.class, start).create().startCommand(0, 1).get();
		// A quick failure may toast before this looks, so the start is looked for among all toasts.
		assertTrue(ShadowToast.showedToast("Download started"));
		Settle.until(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void okInTheUpdateDialogSavesTheNewVersionAndOpensTheInstallerOnIt() throws Exception {
		PortalServer portal = PortalServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// With the guide marked seen, the start screen does not open UserGuideActivity first.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_guide", false).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			// Version 1.1 with code 2 makes the portal advertise a newer release; the finally sets
			// back 1.0 with code 1, so other users of the shared server see no update.
			portal.release("1.1", 2, 1);
			Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
			Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			portal.release("1.0", 1, 1);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click also moves on to MainActivity, the first activity started.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent start = shadowOf(app).getNextStartedService();
		// Other services may be started as well, so the queue is read until the download service's
		// intent comes up.
		while (!start.getComponent().getClassName().equals(SimpleDownloadService.class.getName())) {
			start = shadowOf(app).getNextStartedService();
		}

		download(start);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// The saved apk must match, byte for byte, the portal's FILE_SIZE bytes of content for
		// /files/iptvmate-1.0.apk.
		assertArrayEquals(PortalServer.content("/files/iptvmate-1.0.apk", PortalServer.FILE_SIZE), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		PortalServer portal = PortalServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		// The url is passed in the "url" extra, the same way the update dialog starts the service.
		Intent start = new Intent(app, SimpleDownloadService.class).putExtra("url", "http://" + portal.address() + "/media/missing.apk");
		download(start);
		assertEquals("The download failed", ShadowToast.getTextOfLatestToast());
		// A failed download starts no installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
