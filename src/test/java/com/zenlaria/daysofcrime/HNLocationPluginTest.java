/*
 * Checks HNLocationPlugin against Robolectric's ShadowLocationManager: the provider-enabled flags,
 * fixes forwarded to Unity as AppController.OnLocationUpdated, and starting and stopping
 * listeners. myLocationManager is set during the activity launch, so launch must run before
 * shadowOf reads it.
 */
package com.zenlaria.daysofcrime;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class HNLocationPluginTest {
	private ShadowLocationManager device;

	@Before
	public void launch() {
		UnityHost.launch(null);
		device = shadowOf(HNLocationPlugin.myLocationManager);
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	private void move(Location location) {
		device.simulateLocation(location);
		// Location updates are delivered through the main looper, so it is idled before anything
		// is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Location at(String provider, double latitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(2.0);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void updatesReachUnityUntilStopped() throws Exception {
		// GPS is switched off only to check the two flags apart from each other. It is switched
		// back on before the listeners start.
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(HNLocationPlugin.isGpsLocationProviderEnabled());
		assertTrue(HNLocationPlugin.isNetworkLocationProviderEnabled());
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		HNLocationPlugin.startLocationListeners();
		Location gps = at(LocationManager.GPS_PROVIDER, 1.0);
		move(gps);
		String text = gps.toString();
		// The expected payload is whatever Location.toString() puts between its first '[' and
		// first ']', so the test follows the platform's own format.
		assertEquals(asList("AppController.OnLocationUpdated(" + text.substring(text.indexOf('[') + 1, text.indexOf(']')) + ")"),
				UnityHost.unityMessages());

		HNLocationPlugin.stopLocationListeners();
		// After stop, fixes from neither provider reach Unity, and the count stays at one.
		move(at(LocationManager.NETWORK_PROVIDER, 3.0));
		move(at(LocationManager.GPS_PROVIDER, 3.0));
		assertEquals(1, UnityHost.unityMessages().size());
	}

	@Test
	public void restartKeepsOneListenerPerProvider() throws Exception {
		UnityHost.fromUnity(HNLocationPlugin::startLocationListeners);
		// Starting twice must leave one listener per provider: a single network fix yields one
		// message, not two.
		UnityHost.fromUnity(HNLocationPlugin::startLocationListeners);

		move(at(LocationManager.NETWORK_PROVIDER, 1.0));
		assertEquals(1, UnityHost.unityMessages().size());
	}
}
