/*
 * Checks the Kochava attribution plug-in's session calls and the delivery of the install-referrer
 * broadcast. Results are read from log lines tagged Kochava and MdotM.
 */
package com.zenlaria.daysofcrime;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
	@Test
	public void sessionsRunOnTheTrackerThatInitMakes() throws Exception {
		UnityHost.launch(null);
		// Clearing _instance gives a fresh plug-in with no tracker yet.
		ReflectionHelpers.setStaticField(HNKochavaPlugin.class, "_instance", null);
		HNKochavaPlugin plugin = HNKochavaPlugin.instance();

		// This startSession runs before init and, by the expected list, logs nothing. Sessions
		// only count once init has made the tracker.
		UnityHost.fromUnity(plugin::startSession);
		UnityHost.fromUnity(() -> plugin.init("daysofcrime-app", "USD"));
		UnityHost.fromUnity(plugin::startSession);
		UnityHost.fromUnity(plugin::endSession);

		assertEquals(asList("tracker for daysofcrime-app in USD", "session start", "session end"), UnityHost.messages("Kochava"));
	}

	@Test
	public void installReferrerReachesMdotMThenKochava() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
		// Idling the main looper delivers the broadcast. The expected order shows the MdotM side
		// gets the referrer before Kochava.
		shadowOf(Looper.getMainLooper()).idle();

		List<String> received = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("referrer: ")) {
				received.add(item.tag + " " + item.msg);
			}
		}
		assertEquals(asList("MdotM referrer: utm_source=ads", "Kochava referrer: utm_source=ads"), received);
	}
}
