/*
 * Checks NotificationPlugin's local notifications: scheduling and cancelling alarms, and what a
 * firing alarm does. With the app behind, it posts a notification that reopens the activity with
 * its data; with the app in front, it sends the data to Unity. generateNotification is also
 * checked across API levels. Alarms are read from Robolectric's ShadowAlarmManager and fired by
 * sending their PendingIntent, then idling the main looper.
 */
package com.zenlaria.unity_notification_plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.zenlaria.daysofcrime.HNUnityPlayerActivity;
import com.zenlaria.daysofcrime.R;
import com.zenlaria.daysofcrime.UnityHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private ActivityController<HNUnityPlayerActivity> controller;
	private NotificationPlugin plugin;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void launch() {
		controller = UnityHost.launch(null);
		// Clearing the singleton drops GCM settings that an earlier test may have left.
		ReflectionHelpers.setStaticField(NotificationPlugin.class, "instance", null);
		plugin = NotificationPlugin.getInstance();
		alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cancelRemovesOnlyThatAlarm() {
		long now = System.currentTimeMillis();
		// The delay is in seconds: 120 gives an RTC alarm about 120000 ms after now.
		int first = plugin.scheduleLocalNotification(60, null, "Heist", "Crew is back", "Crew!", "{\"crew\":1}");
		plugin.scheduleLocalNotification(120, null, "Heist", "Loot is in", "Loot!", "{\"loot\":2}");

		// Cancelling the id from the first call must leave the second alarm in place.
		plugin.cancelLocalNotification(first);

		List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals(AlarmManager.RTC, left.get(0).type);
		long delay = left.get(0).triggerAtTime - now;
		// The 1000 ms window allows for time passing between reading now and scheduling.
		assertTrue(String.valueOf(delay), delay >= 120000 && delay < 121000);
	}

	@Test
	public void alarmBehindPostsNotificationsThatOpenTheActivityWithTheirData() throws Exception {
		GCMTest.putAppInFront(false);
		plugin.scheduleLocalNotification(60, null, "Heist", "Crew is back", "Crew!", "{\"crew\":1}");
		plugin.scheduleLocalNotification(120, null, "Heist", "Loot is in", "Loot!", "{\"loot\":2}");
		fire(alarms.getNextScheduledAlarm());
		// The second alarm fired is the loot one, as the asserts on the second posted notification
		// show.
		fire(alarms.getNextScheduledAlarm());

		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(2, posted.size());
		Notification loot = posted.get(1);
		assertEquals("Heist", loot.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Loot is in", loot.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Loot!", loot.tickerText);
		assertEquals(R.drawable.ic_notification, loot.getSmallIcon().getResId());

		// Delivering the notification's saved intent as a new intent makes its data the activity's
		// notificationData.
		controller.newIntent(shadowOf(loot.contentIntent).getSavedIntent());
		assertEquals("{\"loot\":2}", HNUnityPlayerActivity.getNotificationData());
	}

	@Test
	public void alarmInFrontSendsDataToUnity() throws Exception {
		GCMTest.installServicesFramework();
		// initializeGCM gives the plug-in the Unity target, Push and onMessage, that a firing
		// alarm sends its data to while the app is in front.
		GCMTest.initializeGCM(plugin);
		GCMTest.putAppInFront(true);
		plugin.scheduleLocalNotification(60, null, "Heist", "Crew is back", "Crew!", "{\"crew\":1}");
		fire(alarms.getNextScheduledAlarm());

		assertEquals(asList("Push.onMessage({\"crew\":1})"), UnityHost.unityMessages());
		// With the app in front, no notification is posted.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void eachApiLevelsBuilderYieldsTheNotification() {
		int[] levels = { 10, 15, 35 };
		for (int level : levels) {
			// SDK_INT is overwritten so that generateNotification takes each level's builder path.
			// It is set to 35 after the loop.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
			NotificationPlugin.generateNotification(controller.get(), null, "Level " + level, "text", "ticker", "{}");
		}
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);

		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(3, posted.size());
		for (int i = 0; i < levels.length; i++) {
			Notification notification = posted.get(i);
			assertEquals("Level " + levels[i], notification.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(R.drawable.ic_notification, notification.icon);
			// The mask keeps other flags out of the comparison; each level must set auto-cancel.
			assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
			assertEquals(HNUnityPlayerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}
}
