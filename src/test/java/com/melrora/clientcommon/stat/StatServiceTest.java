/*
 * Tests StatService through Robolectric's service controller, with the stat host preference
 * pointed at the shared PortalServer before each test. One test checks that a second start command
 * moves the scheduled upload round instead of adding another. One checks that the app-launch
 * action reports the network type and the model. The last checks that pending t_event rows go up
 * as one JSON batch equal to BehaviorDataFormatter's payload, are deleted after success, and stay
 * when the host refuses connections. awaitCallback bridges the real request thread and the paused
 * main looper.
 */
package com.melrora.clientcommon.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import com.melrora.clientcommon.DeviceUtils;
import com.melrora.clientcommon.PreferenceHelper;
import com.ralteno.iptvmate.Wifi;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {
	private Context context;

	@Before
	public void pointTheStatHostAtTheStandIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs before each test, so every upload goes to PortalServer unless a test overrides this
		// preference, as the failure case does.
		PreferenceHelper.getInstance(context).put(2, "item_app_stat_domain", PortalServer.shared().address());
	}

	private static void start(String action) {
		Robolectric.buildService(StatService.class, new Intent(action)).create().startCommand(0, 1);
	}

	@Test
	public void aSecondStartReplacesTheScheduledRoundInsteadOfAddingOne() throws Exception {
		ServiceController service = Robolectric.buildService(StatService.class, new Intent("com.mipt.clientcommon.ACTION_START_STAT")).create().startCommand(0, 1);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Advancing half an interval leaves the first round pending; if the second start added a
		// round, the old one would still be the next task.
		main.idleFor(Duration.ofMillis(StatConfig.uploadInterval / 2));
		service.startCommand(0, 2);
		// With an interval of 60 s, the old round would fall 30 s from now, while the replacing
		// round falls the full 60 s from now.
		assertEquals(SystemClock.uptimeMillis() + StatConfig.uploadInterval, main.getNextScheduledTaskTime().toMillis());
	}

	/** Waits for the request thread to post its callback, then runs it on the main looper. */
	private static void awaitCallback() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Sleeps in 10 ms steps, for up to about 10 s, but only while the main looper has nothing
		// queued. It then runs whatever was posted, and it returns without failing if nothing
		// came.
		for (int i = 0; i < 1000 && main.isIdle(); i++) {
			Thread.sleep(10);
		}
		main.idle();
	}

	@Test
	public void theAppLaunchReportsTheNetworkTypeAndModel() throws Exception {
		Wifi.connect(context);
		start("com.mipt.clientcommon.ACTION_UPLOAD_APPLAUNCH_STAT");
		awaitCallback();
		Map call = PortalServer.shared().takeUpload("/stat/upload_userinfo.action");
		// With Wi-Fi made the active network by Wifi.connect, the upload is expected to carry
		// network 1.
		assertEquals("1", call.get("network"));
		assertEquals(Build.MODEL, call.get("boxName"));
	}

	private static void insertEvent(SQLiteDatabase db, int type, String data) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("data", data);
		db.insert("t_event", null, values);
	}

	@Test
	public void pendingEventsGoUpInOneBatchAndStayWhenTheUploadFails() throws Exception {
		EventDatabase events = EventDatabase.getInstance(context);
		SQLiteDatabase db = events.getWritableDatabase();
		insertEvent(db, 1, "pos:3,id:42");
		insertEvent(db, 2, "page:vod");
		insertEvent(db, 3, "channel:7,sec:60");
		// The expected body is built from the same pending rows before the service runs, so the
		// sent body must match it exactly.
		String batch = new String(BehaviorDataFormatter.buildPayload(context, events.loadPendingEvents()), "UTF-8");

		start("com.mipt.clientcommon.ACTION_START_STAT");
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// One full interval lets the scheduled round fire.
		main.idleFor(Duration.ofMillis(StatConfig.uploadInterval));
		awaitCallback();
		String body = (String) PortalServer.shared().takeUpload("/log/upload_userBehavior.action").get("body");
		assertEquals(batch, body);
		JSONObject sent = new JSONObject(body);
		assertEquals(DeviceUtils.getDeviceId(context), sent.getString("deviceId"));
		assertEquals("42", sent.getJSONArray("homeclicklist").getJSONObject(0).getString("id"));
		assertEquals("vod", sent.getJSONArray("clicklist").getJSONObject(0).getString("page"));
		assertEquals("60", sent.getJSONArray("playlist").getJSONObject(0).getString("sec"));
		assertFalse(events.hasPendingEvents());
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "t_event"));

		// The stat host is unreachable: the event stays pending for the next round.
		insertEvent(db, 2, "page:live");
		// Binding a socket to port 0 and closing it leaves a local port with nothing listening, so
		// the next upload is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PreferenceHelper.getInstance(context).put(2, "item_app_stat_domain", "127.0.0.1:" + closed.getLocalPort());
		main.idleFor(Duration.ofMillis(StatConfig.uploadInterval));
		awaitCallback();
		List pending = events.loadPendingEvents();
		assertEquals(1, pending.size());
		assertEquals("page:live", ((EventItem) pending.get(0)).getData());
	}
}
