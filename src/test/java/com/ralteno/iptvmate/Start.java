package com.ralteno.iptvmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * The start command: launches the app in Robolectric as a phone's launcher does, against the
 * portal stand-in, and for each screen that shows prints its texts and writes a PNG under target/.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Robolectric's native graphics looks its JNI classes up on first use: that is done here,
		// on the start's own thread, and not on one of the app's image threads, where it can fail.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		PortalServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Wifi.connect(app);
		// A returning user: the guide was seen on an earlier start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_guide", false).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Dialog shownDialog = null;
		for (int step = 0; step < 200; step++) {
			Settle.run(500);
			Intent next = shadowOf(app).getNextStartedActivity();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
				shownDialog = dialog;
				show("dialog", dialog.getWindow().getDecorView());
			}
			if (next != null && next.getComponent() != null) {
				show(controller.get().getClass().getName(), controller.get().getWindow().getDecorView());
				controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
				step = 150;
			}
		}
		show(controller.get().getClass().getName(), controller.get().getWindow().getDecorView());
	}

	private static void show(String name, View root) throws Exception {
		System.out.println("== " + name);
		print(root);
		int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + name.substring(name.lastIndexOf('.') + 1) + ".png");
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   (" + file + ")");
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
