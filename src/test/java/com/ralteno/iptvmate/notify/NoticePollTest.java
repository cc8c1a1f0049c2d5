/*
 * Drives the notice poll end to end under Robolectric. A boot broadcast, or a broadcast sent
 * straight to NotifyAlarmReceiver, ends in a started CheckNotiService intent. poll() runs that
 * service until its running flag drops, and the test then inspects the notification it posted. The
 * "last_noti" preference is set before each poll and decides whether the served notice counts as
 * new. A third test sends ExitAlarmReceiver a broadcast and checks that the service intent it
 * starts makes MediaPlaybackService stop itself and clear its notification.
 */
package com.ralteno.iptvmate.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.service.MediaPlaybackService;
import com.ralteno.iptvmate.ui.WelcomeActivity;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.NotifyConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import portal.PortalServer;

/** notify/: the notice poll after boot and on its alarm, and the exit alarm. */
@RunWith(RobolectricTestRunner.class)
public class NoticePollTest {
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		// Called only to obtain the shared portal server before the app sends any request; the
		// returned instance is not kept.
		PortalServer.shared();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the poll service with the intent the app started it with, until its poll is over. */
	private static void poll(Intent start) throws Exception {
		// Fails early if the app started some other component, so the poll is never run against
		// the wrong service.
		assertEquals(CheckNotiService.class.getName(), start.getComponent().getClassName());
		final CheckNotiService service = Robolectric.buildService(CheckNotiService.class, start).create().startCommand(0, 1).get();
		// The poll ends after onStartCommand returns, so the wait is on the service's running
		// field, not on the command.
		Settle.until(() -> !service.running);
	}

	@Test
	public void afterBootTheAlarmPollsAndANewNoticeIsNotifiedAndOpensTheApp() throws Exception {
		// With the key removed, no notice counts as seen, so the one served must be notified.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("last_noti").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches its receiver only when the main looper runs, so the alarm exists
		// before the alarm manager is queried.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// 6 * 3600 * 1000 = 21,600,000 ms, a repeating alarm every six hours.
		assertEquals(6 * 3600 * 1000L, alarm.getIntervalMs());
		// Sending the alarm's PendingIntent does what the alarm does when it goes off, and the
		// service start it causes is read next.
		alarm.operation.send();
		poll(shadowOf(app).getNextStartedService());

		Notification notice = shadowOf(notifications).getNotification(CheckNotiService.notiId);
		assertEquals("New episodes of Harbour Street are online.", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent is sent and the looper idled, so the activity start it causes is
		// recorded before it is read.
		notice.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		// The from_noti extra marks the start as coming from the notification.
		assertTrue(open.getBooleanExtra("from_noti", false));
	}

	@Test
	public void theAlarmReceiverPollsAndANoticeSeenBeforeGivesNone() throws Exception {
		// The stand-in's notice, number 3, was shown before.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("last_noti", 3).commit();
		// Nothing in the app schedules this receiver: the test sends it.
		app.sendBroadcast(new Intent(app, NotifyAlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		poll(shadowOf(app).getNextStartedService());
		// With last_noti at 3 the poll posts nothing, so no notification of any id exists.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void theExitAlarmStopsThePlaybackService() throws Exception {
		// A notification under appNotifyId is posted first, so the test can check that the stop
		// removes it.
		AppUtil.showNotification(app, NotifyConfig.appNotifyId, "Playing", new Intent(app, WelcomeActivity.class));
		// Nothing in the app schedules this receiver: the test sends it.
		app.sendBroadcast(new Intent(app, ExitAlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals(MediaPlaybackService.class.getName(), stop.getComponent().getClassName());
		ServiceController<MediaPlaybackService> playback = Robolectric.buildService(MediaPlaybackService.class, stop).create();
		try {
			playback.startCommand(0, 1);
			// The check follows startCommand with no wait, so the stop and the notification's
			// removal happen within the command itself.
			assertTrue(shadowOf(playback.get()).isStoppedBySelf());
			assertEquals(0, shadowOf(notifications).size());
		} finally {
			// Destroying in finally tears the service down even when an assertion fails.
			playback.destroy();
		}
	}
}
