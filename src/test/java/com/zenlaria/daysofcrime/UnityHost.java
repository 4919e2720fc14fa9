package com.zenlaria.daysofcrime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Android and the game's side in tests: launches the app as the launcher does, runs plug-in
 * calls on a thread of their own as Unity does, and reads back what reached Unity.
 */
public final class UnityHost {
	private UnityHost() {
	}

	public static ActivityController<HNUnityPlayerActivity> launch(String notificationData) {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so a change of launcher activity fails here
		// first.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HNUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		if (notificationData != null) {
			launch.putExtra("notificationData", notificationData);
		}
		// setup runs create, start and resume, as a real launch does.
		return Robolectric.buildActivity(HNUnityPlayerActivity.class, launch).setup();
	}

	/** Runs the call on another thread, as Unity calls the plug-ins, then lets the UI thread run. */
	public static void fromUnity(Runnable call) throws InterruptedException {
		Thread unity = new Thread(call);
		unity.start();
		// The join comes before idle, so whatever the call posts to the UI thread is queued before
		// the looper runs.
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> unityMessages() {
		// Messages to Unity are read back from the log lines under the tag Unity.
		return messages("Unity");
	}

	public static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
