/*
 * Exercises the QR scanner activity on Robolectric's shadow camera. setUp builds the activity and
 * fires surfaceCreated on every registered holder callback, so the app opens the camera and starts
 * its preview. It then reads the camera out of CameraManager's private field. frame() paints a QR
 * code into the luminance plane of a white NV21 buffer the size of the preview, and the tests push
 * such frames through the preview callback. A readable account name leads to a started
 * IptvAccountActivity and a saved account. A refused name gives a toast and leaves the scanner
 * open until pause releases the camera.
 */
package com.ralteno.iptvmate.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.qrcode.camera.CameraManager;
import com.ralteno.iptvmate.ui.IptvAccountActivity;
import com.ralteno.iptvmate.util2.PrefStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The QR scanner, on Robolectric's camera: frames are handed to the preview callback the app sets. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private Application app;
	private ActivityController<CaptureActivity> controller;
	private Camera camera;

	/** The scanner as the main menu opens it, once the device has created its preview surface. */
	@Before
	public void setUp() throws Exception {
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup();
		SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric creates no real surface, so each callback the activity registered is told
		// the surface exists; the asserts below show that this opens the camera and starts the
		// preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The field is private, so it is read by reflection; the shadow checks need that exact
		// camera instance.
		camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(holder, shadowOf(camera).getPreviewDisplay());
		assertNotNull(controller.get().findViewById(R.id.viewfinder_view));
	}

	/** A preview frame (NV21) showing a QR code of text in its middle, or nothing when text is null. */
	private byte[] frame(String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes, hence the
		// 3/2; for example, a 640x480 preview gives 307,200 + 153,600 = 460,800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 255 makes every luminance byte white, so only the code's dark modules stand out; the
		// chroma bytes are filled as well.
		Arrays.fill(frame, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
			// Centres the 120x120 code; for example, a 640x480 preview gives left 260 and top 180.
			int left = (size.width - 120) / 2, top = (size.height - 120) / 2;
			for (int y = 0; y < 120; y++) {
				for (int x = 0; x < 120; x++) {
					if (code.get(x, y)) {
						// Only the luminance plane is written, at row-major index
						// (top+y)*width+left+x, and each dark module becomes 0.
						frame[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void aScannedAccountIsBoundSavedAndShownAfterAFrameWithoutACode() throws Exception {
		// A frame without a code must start nothing and save no account, so the scanner keeps
		// waiting for frames.
		shadowOf(camera).invokePreviewCallback(frame(null));
		Settle.run(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(PrefStore.loadAccount(app));

		shadowOf(camera).invokePreviewCallback(frame("iptv0001"));
		// The activity finishing marks the end of the bind, after which the started activity and
		// the saved account are checked.
		Settle.until(() -> controller.get().isFinishing());
		Intent account = shadowOf(app).getNextStartedActivity();
		assertEquals(IptvAccountActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("iptv0001", account.getStringExtra("name"));
		assertEquals("iptv0001", PrefStore.loadAccount(app).name);
	}

	@Test
	public void aRefusedBindSaysSoAndTheScannerStaysOpen() throws Exception {
		// This name is refused when bound, which ends in the bind_failed toast, no saved account
		// and an activity still running.
		shadowOf(camera).invokePreviewCallback(frame("nobody"));
		Settle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.bind_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().isFinishing());
		assertNull(PrefStore.loadAccount(app));

		// Pausing is what releases the camera, so the device is not held once the scanner leaves
		// the foreground.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}
}
