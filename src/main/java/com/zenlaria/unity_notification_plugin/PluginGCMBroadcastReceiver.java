/*
 * Points intents received by the GCM library's broadcast receiver at GCMIntentService in this
 * package, by returning that class's name.
 */
package com.zenlaria.unity_notification_plugin;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PluginGCMBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}

}
