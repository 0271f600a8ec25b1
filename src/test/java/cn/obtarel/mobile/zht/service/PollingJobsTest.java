package cn.obtarel.mobile.zht.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.action.HomeActivity11;
import cn.obtarel.mobile.zht.action.ScheduleJobsTest;
import cn.obtarel.mobile.zht.action.SplashFragment;
import elink.mobile.im.badger.BadgeUtil;

/**
 * The background jobs J35 and J36: the splash screen sets the polling alarms; when one fires, its
 * service logs in with the stored user, reads its view from the server replacement and posts a
 * notification.
 */
public class PollingJobsTest extends AppTest {

	/** Logs in as the user (which stores the credentials) and starts the app again from its splash screen. */
	ShadowAlarmManager splashAfterLogin(String user) {
		logIn(user, "123456");
		start(SplashFragment.class, new Intent(app, SplashFragment.class));
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the alarm that starts the given service, and starts the service as Android would. */
	void fire(ShadowAlarmManager alarms, Class<? extends Service> type) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// An alarm is matched by the class name of the component in its PendingIntent's saved
			// intent, so alarms for other services are passed over.
			if (type.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				assertTrue("the alarm repeats", alarm.interval > 0);
				alarms.fireAlarm(alarm);
				Intent started;
				// Firing only records a service start; earlier starts, such as those made at
				// splash, are still queued, so they are drained until this service's intent comes
				// up.
				do {
					started = shadowOf(app).getNextStartedService();
				} while (!type.getName().equals(started.getComponent().getClassName()));
				// The shadow does not run the service itself, so it is created and given one start
				// command with flags 0 and start id 1.
				Robolectric.buildService(type, started).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("no alarm for " + type.getName());
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void j35TodoAlarmNotifiesAndSetsTheBadgeAndTheNotificationOpensTheApp() throws Exception {
		ScheduleJobsTest.leaveWaitingOnLisi(server);
		ShadowAlarmManager alarms = splashAfterLogin("lisi");
		fire(alarms, PollingService.class);
		// The service posts asynchronously, so the test polls until at least one notification
		// exists before reading the first.
		waitFor(() -> !notifications().isEmpty());
		Notification n = notifications().get(0);
		assertEquals("消息中心 (1条新待办)", shadowOf(n).getContentTitle().toString());
		assertEquals(1, BadgeUtil.getBadgeCount());

		assertNotNull("tapping it opens the app", n.contentIntent);
		// Sending the content intent records an activity start; starting HomeActivity11 with that
		// same intent checks that it opens.
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity11.class.getName(), opened.getComponent().getClassName());
		assertNotNull(start(HomeActivity11.class, opened));
	}

	@Test
	public void j36ScheduleAlarmRemindsOfTheEventStartingInTheNextMinutes() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// One event starts 5 minutes from now and one 120 minutes from now, so only the first
		// should count, giving the title's "1条".
		ScheduleJobsTest.addEvent(server, "zhangsan", "周会", f.format(new Date(now + 5 * 60000)), f.format(new Date(now + 65 * 60000)));
		ScheduleJobsTest.addEvent(server, "zhangsan", "晚会", f.format(new Date(now + 120 * 60000)), f.format(new Date(now + 180 * 60000)));

		ShadowAlarmManager alarms = splashAfterLogin("zhangsan");
		fire(alarms, SchedulePollingService.class);
		waitFor(() -> !notifications().isEmpty());
		assertEquals("消息中心 (1条近期日程)", shadowOf(notifications().get(0)).getContentTitle().toString());
	}
}
