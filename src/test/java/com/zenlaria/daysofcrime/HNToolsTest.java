/*
 * Checks that HNTools returns the secure Android id, the files-directory path and the telephony
 * device id. The test writes these values into Robolectric's settings and its TelephonyManager
 * shadow.
 */
package com.zenlaria.daysofcrime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HNToolsTest {
	@Test
	public void givesTheDeviceValues() {
		Activity activity = UnityHost.launch(null).get();
		// The values are written after launch, and the asserts see them, so HNTools reads them
		// when called.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		assertEquals("a1b2c3", HNTools.GetAndroidId(activity));
		assertEquals(activity.getFilesDir().getAbsolutePath(), HNTools.GetPersistenDataPath(activity));
		assertEquals("356938035643809", HNTools.GetDeviceId(activity));
	}
}
