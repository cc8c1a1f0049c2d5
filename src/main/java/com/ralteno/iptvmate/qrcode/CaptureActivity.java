package com.ralteno.iptvmate.qrcode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.qrcode.camera.CameraManager;
import com.ralteno.iptvmate.qrcode.view.ViewfinderResultPointCallback;
import com.ralteno.iptvmate.qrcode.view.ViewfinderView;

import java.util.Hashtable;

/**
 * Scans the QR code of an IPTV account. Preview frames are decoded one at a time; a decoded
 * account name is bound by BindTask, and scanning goes on until a bind succeeds. The preview is
 * shown in landscape, the camera's own orientation.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView surfaceView;
	private boolean hasSurface;
	private QRCodeReader reader = new QRCodeReader();
	private Hashtable hints = new Hashtable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.capture_layout);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera opens once the surface exists: now when it survived a pause, else in
		// surfaceCreated.
		if (hasSurface) {
			startScan(surfaceView.getHolder());
		} else {
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.getInstance().closeDriver();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startScan(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startScan(SurfaceHolder holder) {
		if (CameraManager.getInstance().openDriver(this, holder)) {
			CameraManager.getInstance().requestPreviewFrame(this);
		}
	}

	/** Decodes the framing rect of one frame; without a code the next frame is requested. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		try {
			String name = reader.decode(new BinaryBitmap(new HybridBinarizer(
					CameraManager.getInstance().buildLuminanceSource(data))), hints).getText();
			new BindTask(this).execute(name);
		} catch (ReaderException e) {
			CameraManager.getInstance().requestPreviewFrame(this);
		}
	}
}
