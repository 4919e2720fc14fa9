/*
 * Replacement for the GCM client helper library's receiver: hands each GCM intent to the
 * IntentService that getGCMIntentServiceClassName names.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	/**
	 * Abstract here; the library's version defaults to GCMIntentService.
	 */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
