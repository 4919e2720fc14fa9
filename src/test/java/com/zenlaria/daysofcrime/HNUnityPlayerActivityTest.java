/*
 * Checks HNUnityPlayerActivity: the notificationData it takes from its launch and new intents, the
 * bundle values it reports, and the low-memory message it sends to Unity.
 */
package com.zenlaria.daysofcrime;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HNUnityPlayerActivityTest {
	@Test
	public void launchGivesNotificationDataOnceAndNewIntentReplacesIt() {
		ActivityController<HNUnityPlayerActivity> controller = UnityHost.launch("{\"gift\":7}");

		assertNotNull(HNLocationPlugin.myLocationManager);
		assertEquals("{\"gift\":7}", HNUnityPlayerActivity.getNotificationData());
		// getNotificationData hands the value out once; a second call gives null.
		assertNull(HNUnityPlayerActivity.getNotificationData());

		// A new intent carrying notificationData replaces the stored value.
		controller.newIntent(new Intent().putExtra("notificationData", "{\"gift\":8}"));
		assertEquals("{\"gift\":8}", HNUnityPlayerActivity.getNotificationData());
	}

	@Test
	public void bundleInfoComesFromTheManifest() {
		HNUnityPlayerActivity activity = UnityHost.launch(null).get();

		// The package name and version name come from the test build's manifest.
		assertEquals("com.zenlaria.daysofcrime", activity.GetBundleIdentifier());
		assertEquals("1.0", activity.GetBundleVersion());
	}

	@Test
	public void lowMemoryWarnsUnity() {
		UnityHost.launch(null).get().onLowMemory();

		assertEquals(asList("AppController.DidReceiveMemoryWarning()"), UnityHost.unityMessages());
	}
}
