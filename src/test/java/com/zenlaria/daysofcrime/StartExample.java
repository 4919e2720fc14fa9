/*
 * Runs the app as a walkthrough rather than a check. It launches the main activity, makes each
 * plug-in call once as the game's scripts would, and prints the return values and the log lines
 * tagged Unity, MdotM and Kochava. Nothing is asserted, so it fails only if a call throws. Unlike
 * the tests, it calls the plug-ins on the test thread rather than through UnityHost.fromUnity, and
 * it resets no singletons.
 */
package com.zenlaria.daysofcrime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixsafen.MdotMPlugin;
import com.zenlaria.unity_notification_plugin.NotificationPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as the launcher does, then makes each plug-in call once as the
 * game's scripts would, and prints the answers and what reached Unity and the SDK stand-ins.
 * Run it with: mvn -q test -Dtest=StartExample (it is left out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		HNUnityPlayerActivity activity = UnityHost.launch(null).get();
		System.out.println("launched " + activity.getClass().getName());
		System.out.println("GetBundleIdentifier: " + activity.GetBundleIdentifier());
		System.out.println("GetBundleVersion: " + activity.GetBundleVersion());
		System.out.println("getNotificationData: " + HNUnityPlayerActivity.getNotificationData());

		// HNTools is passed the activity that UnityPlayer holds, not the local one.
		Activity unityActivity = com.unity3d.player.UnityPlayer.currentActivity;
		System.out.println("GetAndroidId: " + HNTools.GetAndroidId(unityActivity));
		System.out.println("GetPersistenDataPath: " + HNTools.GetPersistenDataPath(unityActivity));
		System.out.println("GetDeviceId: " + HNTools.GetDeviceId(unityActivity));
		System.out.println("CanReceivePushNotification: " + HNTools.CanReceivePushNotification(unityActivity));

		HNLocationPlugin.startLocationListeners();
		System.out.println("isGpsLocationProviderEnabled: " + HNLocationPlugin.isGpsLocationProviderEnabled());
		System.out.println("isNetworkLocationProviderEnabled: " + HNLocationPlugin.isNetworkLocationProviderEnabled());
		// The listeners are stopped right after the two flag checks, so no fix arrives during the
		// later calls.
		HNLocationPlugin.stopLocationListeners();

		MdotMPlugin ads = MdotMPlugin.instance();
		// These are the same arguments as in MdotMPluginTest's banner test, where they give a 320
		// by 50 banner at the bottom centre.
		ads.init("demo-app-key", 30, 1, true);
		ads.createBanner(1, 5);
		ads.requestInterstitialAd();
		ads.showInterstitialAd();
		ads.destroyBanner();

		HNKochavaPlugin attribution = HNKochavaPlugin.instance();
		attribution.init("demo-kochava-id", "USD");
		attribution.startSession();
		attribution.endSession();

		NotificationPlugin notifications = NotificationPlugin.getInstance();
		// No services-framework package is installed here, and GCMTest shows that initializeGCM
		// then sends no registration request.
		notifications.initializeGCM("NotificationManager", "demo-sender", "OnRegister", "OnUnregister", "OnMessage", "OnError", "OnDeleted", false);
		System.out.println("getGCMRegisterStatus: " + notifications.getGCMRegisterStatus());
		// The delay is in seconds, so 3600 is one hour; LocalNotificationTest shows 120 turning
		// into an alarm 120000 ms ahead. The returned id is what cancelLocalNotification takes.
		int id = notifications.scheduleLocalNotification(3600, null, "Days of Crime", "Your crew is back", "Crew is back", "{\"crew\":1}");
		System.out.println("scheduleLocalNotification: " + id);
		notifications.cancelLocalNotification(id);
		// Idling runs anything the calls posted to the main thread before the log is read.
		shadowOf(Looper.getMainLooper()).idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("MdotM") || item.tag.equals("Kochava")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
