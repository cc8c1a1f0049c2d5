package com.ralteno.iptvmate.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * Opens the back camera, shows its preview on a SurfaceHolder and hands single preview frames to
 * the decoder. The framing rect is the centred square of the screen in which codes are read.
 */
public final class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();

	private Camera camera;
	private Camera.Size previewSize;
	private Rect framingRect;
	private int screenWidth;
	private int screenHeight;

	public static CameraManager getInstance() {
		return cameraManager;
	}

	/** Returns false when the camera can't be opened; the screen then stays without a preview. */
	public boolean openDriver(Context context, SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			previewSize = camera.getParameters().getPreviewSize();
			camera.startPreview();
		} catch (Exception e) {
			Log.e("CameraManager", "open camera failed", e);
			closeDriver();
			return false;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		int side = Math.min(screenWidth, screenHeight) * 5 / 8;
		framingRect = new Rect((screenWidth - side) / 2, (screenHeight - side) / 2,
				(screenWidth + side) / 2, (screenHeight + side) / 2);
		return true;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** The next preview frame goes to the callback. Does nothing once the camera is closed. */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/** The framing rect in screen pixels, or null before the camera is open. */
	public Rect getFramingRect() {
		return framingRect;
	}

	/** The part of a preview frame under the framing rect. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
		int left = framingRect.left * previewSize.width / screenWidth;
		int top = framingRect.top * previewSize.height / screenHeight;
		return new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, left, top,
				framingRect.width() * previewSize.width / screenWidth,
				framingRect.height() * previewSize.height / screenHeight, false);
	}
}
