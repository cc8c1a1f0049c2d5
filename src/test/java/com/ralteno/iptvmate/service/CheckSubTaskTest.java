package com.ralteno.iptvmate.service;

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

import com.ralteno.iptvmate.Settle;
import com.ralteno.iptvmate.bean.ClassGroup;
import com.ralteno.iptvmate.bean.ChannelProgram;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.WelcomeActivity;
import com.ralteno.iptvmate.util2.NotifyConfig;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import portal.PortalServer;

/** The subscription reminder: the alarm the playback service arms, CheckSubReceiver, CheckSubService and CheckSubTask. */
@RunWith(RobolectricTestRunner.class)
public class CheckSubTaskTest {
	private Application app;
	private NotificationManager notifications;
	private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

	/** A new passport (a call that finds the old one withdrawn drops it), so no subscription is left from before. */
	@Before
	public void setUp() throws Exception {
		PortalServer.shared().expirePassports();
		app = RuntimeEnvironment.getApplication();
		IptvHttpService.getNotices(app);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Subscribes to the show of the first channel that airs the given number of hours from the test's hour; returns its name. */
	private String subscribeInHours(int hours) {
		ClassGroup channel = (ClassGroup) IptvHttpService.getChannelProgs(app).get(0);
		ChannelProgram show = (ChannelProgram) channel.programs.get((hour + hours) % channel.programs.size());
		assertTrue(IptvHttpService.addSubscribe(app, channel.id, show.id));
		return show.name;
	}

	/** The playback service arms the hourly alarm; it goes off and starts the check, which is left to finish. */
	private void alarmGoesOff() throws Exception {
		ServiceController<MediaPlaybackService> playback = Robolectric.buildService(MediaPlaybackService.class).create();
		try {
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
					.getNextScheduledAlarm();
			assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			playback.destroy();
		}
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(CheckSubService.class.getName(), start.getComponent().getClassName());
		final CheckSubService check = Robolectric.buildService(CheckSubService.class, start).create().startCommand(0, 1).get();
		Settle.until(() -> shadowOf(check).isStoppedBySelf());
	}

	@Test
	public void aSubscribedProgrammeWithinTheHourIsNotifiedAndTheNotificationOpensTheApp() throws Exception {
		// The show after it as well, which is the one within the hour should the hour turn before the check.
		String show = subscribeInHours(1), next = subscribeInHours(2);
		alarmGoesOff();
		Notification reminder = shadowOf(notifications).getNotification(NotifyConfig.checkSubNotiId);
		String text = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		boolean turned = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != hour;
		assertTrue(text, text.matches((turned ? "(" + show + "|" + next + ")" : show) + " starts in \\d+ minutes"));

		reminder.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void aProgrammeMoreThanAnHourAwayIsNotNotified() throws Exception {
		// The show on now: its next airing is three hours away, two should the hour turn.
		subscribeInHours(3);
		alarmGoesOff();
		assertEquals(0, shadowOf(notifications).size());
	}
}
