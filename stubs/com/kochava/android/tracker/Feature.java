/*
 * Stand-in for the Kochava attribution SDK's tracker: logs the app id, the currency and each
 * session's start and end; nothing is sent anywhere.
 */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

public class Feature {
	public Feature(Context context, String appId, String currency) {
		Log.i("Kochava", "tracker for " + appId + " in " + currency);
	}

	public void startSession() {
		Log.i("Kochava", "session start");
	}

	public void endSession() {
		Log.i("Kochava", "session end");
	}
}
