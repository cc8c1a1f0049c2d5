/*
 * Tests the settings screen. The first test clears the picture directory and saves one 256 KiB
 * picture through IptvHttpService.downloadIcon. It then checks that the cache size shows "0.25M",
 * that the clear action removes the file and shows "0.0M", and that FileUtils.deleteRecursively
 * also removes a single file. The second test opens the version-check dialog twice: once while the
 * portal offers the installed version, and once after portal.release announces 1.1. The test
 * restores 1.0 in a finally block, because the shared portal outlives the test.
 */
package com.ralteno.iptvmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void theScreenMeasuresThePictureCacheAndClearsIt() throws Exception {
		PortalServer portal = PortalServer.shared();
		// Emptying the picture directory first makes the measured size that of the one picture
		// saved below.
		FileUtils.deleteRecursively(new File(FileUtils.getPicsDir()));
		// A picture of 256 KiB saved by the app's own icon download.
		String picture = IptvHttpService.downloadIcon(RuntimeEnvironment.getApplication(), "http://" + portal.address() + "/files/cover");
		assertNotNull(picture);

		SettingActivity screen = Screens.openFromMenu(R.id.setting, SettingActivity.class);
		final TextView size = (TextView) screen.findViewById(R.id.cache_size);
		// 256 KiB is 262144 bytes, and 262144 / 1048576 gives 0.25 MB, shown as "0.25M".
		Settle.until(() -> "0.25M".equals(size.getText().toString()));
		// The version text shown is 1.0.
		assertEquals("1.0", ((TextView) screen.findViewById(R.id.version_view)).getText().toString());

		screen.findViewById(R.id.clear_cache_view).performClick();
		Settle.until(() -> "0.0M".equals(size.getText().toString()));
		// Clearing must remove the saved file from disk, not only reset the shown size.
		assertFalse(new File(picture).exists());

		// A single file is deleted as well.
		File single = new File(IptvHttpService.downloadIcon(RuntimeEnvironment.getApplication(), "http://" + portal.address() + "/files/cover"));
		// Here the argument is a plain file rather than a directory.
		FileUtils.deleteRecursively(single);
		assertFalse(single.exists());
	}

	@Test
	public void theVersionCheckSaysWhetherANewerVersionExistsAndOkOpensItsDownload() throws Exception {
		PortalServer portal = PortalServer.shared();
		SettingActivity screen = Screens.openFromMenu(R.id.setting, SettingActivity.class);
		screen.findViewById(R.id.check_version_view).performClick();
		// The dialog and its result view are captured once and reused after the second click, so
		// that step expects the same dialog to be shown again.
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final TextView result = (TextView) dialog.findViewById(R.id.check_result);
		// While the portal offers 1.0, the check reports no newer version.
		Settle.until(() -> "You have the latest version.".equals(result.getText().toString()));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dismissal take effect before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		try {
			// Announces version 1.1 on the shared portal; the finally block puts 1.0 back even
			// when an assertion fails, so later tests still see no newer version.
			portal.release("1.1", 2, 1);
			screen.findViewById(R.id.check_version_view).performClick();
			Settle.until(() -> "Version 1.1 is available.".equals(result.getText().toString()));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://" + portal.address() + "/files/iptvmate-1.0.apk", browser.getDataString());
			// The positive button both starts the download view and closes the dialog.
			assertFalse(dialog.isShowing());
		} finally {
			portal.release("1.0", 1, 1);
		}
	}
}
