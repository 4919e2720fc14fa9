/*
 * Checks the push side of NotificationPlugin from start to finish: the REGISTER request made by
 * initializeGCM, GCM's answers broadcast to the app and handled by GCMIntentService, and what then
 * reaches Unity or the notification bar. gcmSends plays GCM by broadcasting an answer, checking
 * that GCMIntentService was started, and running that service's intent by hand. putAppInFront sets
 * the top running task, and that decides between a Unity message and a notification.
 */
package com.zenlaria.unity_notification_plugin;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zenlaria.daysofcrime.HNTools;
import com.zenlaria.daysofcrime.HNUnityPlayerActivity;
import com.zenlaria.daysofcrime.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMTest {
	static final String PACKAGE = "com.zenlaria.daysofcrime";

	private Application app;
	private Activity activity;
	private NotificationPlugin plugin;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		activity = UnityHost.launch(null).get();
		// Clearing the singleton lets each test start with no Unity object or callbacks set.
		ReflectionHelpers.setStaticField(NotificationPlugin.class, "instance", null);
		plugin = NotificationPlugin.getInstance();
	}

	/** Plays the device's Google services framework. */
	static void installServicesFramework() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		// CanReceivePushNotification looks for this package; withoutServicesFrameworkNothingIsSent
		// shows the difference it makes.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
	}

	static void initializeGCM(NotificationPlugin plugin) {
		plugin.initializeGCM("Push", "sender-42", "onRegister", "onUnregister", "onMessage", "onError", "onDeleted", false);
	}

	static void putAppInFront(boolean inFront) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The app counts as in front when the top task's package is PACKAGE; a launcher package
		// puts it behind.
		task.topActivity = new ComponentName(inFront ? PACKAGE : "com.android.launcher", "Top");
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(singletonList(task));
	}

	/** Plays GCM: its answer goes to the app's receiver, which starts the service that handles it. */
	private void gcmSends(Intent answer) {
		// The answer is aimed at the app's package, with the package name as its category.
		app.sendBroadcast(answer.setPackage(PACKAGE).addCategory(PACKAGE));
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records started services without running them, so the service is built here
		// and its intent handled directly.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent registration() {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION");
	}

	private static Intent message() {
		return new Intent("com.google.android.c2dm.intent.RECEIVE");
	}

	@Test
	public void registrationReachesUnity() throws Exception {
		installServicesFramework();
		UnityHost.fromUnity(() -> initializeGCM(plugin));

		// initializeGCM itself starts a REGISTER request aimed at the services framework, carrying
		// the sender id.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("sender-42", register.getStringExtra("sender"));

		gcmSends(registration().putExtra("registration_id", "reg-1"));
		assertEquals(asList("Push.onRegister(reg-1)"), UnityHost.unityMessages());
	}

	@Test
	public void otherAnswersReachTheirMethods() {
		installServicesFramework();
		initializeGCM(plugin);
		// The REGISTER start is taken off the queue, so that gcmSends finds GCMIntentService's
		// start next.
		shadowOf(app).getNextStartedService();

		gcmSends(registration().putExtra("error", "SERVICE_NOT_AVAILABLE"));
		gcmSends(registration().putExtra("registration_id", "reg-1"));
		// The base service passes onUnregistered the stored id, reg-1, not the package name
		// carried in the extra, and it clears the stored id.
		gcmSends(registration().putExtra("unregistered", PACKAGE));
		gcmSends(message().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));

		assertEquals(asList("Push.onError(SERVICE_NOT_AVAILABLE)", "Push.onRegister(reg-1)", "Push.onUnregister(reg-1)", "Push.onDeleted(3)"),
				UnityHost.unityMessages());
	}

	@Test
	public void storedIdIsHandedToUnityUntilOnServer() {
		installServicesFramework();
		initializeGCM(plugin);
		shadowOf(app).getNextStartedService();
		gcmSends(registration().putExtra("registration_id", "reg-1"));

		// While reg-1 is stored, initializeGCM starts no new REGISTER and hands reg-1 to Unity
		// again. Once setGCMRegisterStatus(true) is called, the third initializeGCM reports
		// nothing.
		initializeGCM(plugin);
		plugin.setGCMRegisterStatus(true);
		assertTrue(plugin.getGCMRegisterStatus());
		initializeGCM(plugin);

		assertNull(shadowOf(app).getNextStartedService());
		gcmSends(registration().putExtra("registration_id", "reg-2"));
		assertEquals(asList("Push.onRegister(reg-1)", "Push.onRegister(reg-1)", "Push.onRegister(reg-2)"), UnityHost.unityMessages());
	}

	@Test
	public void withoutServicesFrameworkNothingIsSent() {
		assertFalse(HNTools.CanReceivePushNotification(activity));
		// Before the framework package is installed, initializeGCM starts no service at all.
		initializeGCM(plugin);
		assertNull(shadowOf(app).getNextStartedService());

		installServicesFramework();
		assertTrue(HNTools.CanReceivePushNotification(activity));
	}

	@Test
	public void messageInFrontGoesToUnityAsJsonButType5() throws Exception {
		installServicesFramework();
		initializeGCM(plugin);
		shadowOf(app).getNextStartedService();
		putAppInFront(true);

		// With the app in front, the extras reach onMessage as a JSON object, with from left out.
		gcmSends(message().putExtra("from", "sender-42").putExtra("type", "2").putExtra("text", "Raid at dawn"));
		// A message of type 5 is not passed to Unity, so only one message arrives.
		gcmSends(message().putExtra("type", "5").putExtra("text", "online"));

		assertEquals(1, UnityHost.unityMessages().size());
		String sent = UnityHost.unityMessages().get(0);
		assertTrue(sent, sent.startsWith("Push.onMessage("));
		JSONObject json = new JSONObject(sent.substring("Push.onMessage(".length(), sent.length() - 1));
		assertEquals("Raid at dawn", json.getString("text"));
		assertEquals("2", json.getString("type"));
		assertFalse(json.has("from"));
	}

	@Test
	public void messageBehindBecomesNotificationFromAps() {
		putAppInFront(false);

		gcmSends(message().putExtra("aps", "{\"alert\":\"Your gang is under attack\",\"sound\":\"siren.caf\"}"));
		gcmSends(message().putExtra("title", "Boss").putExtra("aps", "{\"alert\":{\"body\":\"Loot ready\"}}"));
		// alert may be a string or an object with a body. The title defaults to "Days of Crime"
		// unless a title extra is given. An aps with no alert posts nothing, so two notifications
		// are expected.
		gcmSends(message().putExtra("aps", "{\"sound\":\"siren.caf\"}"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(manager).getAllNotifications().size());
		Notification first = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Days of Crime", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your gang is under attack", first.extras.getString(Notification.EXTRA_TEXT));
		Notification second = shadowOf(manager).getAllNotifications().get(1);
		assertEquals("Boss", second.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Loot ready", second.extras.getString(Notification.EXTRA_TEXT));

		// Tapping the notification opens the activity, with the message data in its
		// notificationData extra.
		Intent open = shadowOf(first.contentIntent).getSavedIntent();
		assertEquals(HNUnityPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("notificationData").contains("Your gang is under attack"));
	}
}
