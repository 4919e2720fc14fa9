/*
 * Handles alarms set by scheduleLocalNotification. While this app's package is in the foreground,
 * the notification data goes straight to Unity as a MESSAGE event; otherwise a system notification
 * is posted from the stored extras.
 */
package com.zenlaria.unity_notification_plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PluginAlarmManagerReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmManagerReceiver";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(NotificationPlugin.isAppInForeground(ctx))
		{
			NotificationPlugin.handleInUnity(ctx, GCMActionType.MESSAGE, bundle.getString("notificationData"));
		}
		else
		{
			fireNotification(ctx, bundle);
		}
	}
	
	/**
	 * Reads the extras back under the same keys scheduleLocalNotification wrote; a missing sound
	 * name comes back null and selects the default sound.
	 */
	private void fireNotification(Context ctx, Bundle bundle) {

		Log.i(TAG, "Received broadcast. Intent wants to open: " + bundle.getString("contextClassName"));

		String sound = bundle.getString("sound");
		String title = bundle.getString("title");
		String ticker = bundle.getString("ticker");
		String subtitle = bundle.getString("subtitle");
		String notificationData = bundle.getString("notificationData");
		NotificationPlugin.generateNotification(ctx, sound, title, subtitle, ticker, notificationData);
	}
}
