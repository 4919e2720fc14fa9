/*
 * Static helpers that read the Android ID, the device ID, the app's private files directory and
 * whether the device supports push messaging. Each helper works through the given activity's
 * application context.
 */
package com.zenlaria.daysofcrime;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;

public class HNTools {

	public static String GetAndroidId(Activity activity)
	{
		return android.provider.Settings.Secure.getString(activity.getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public static String GetPersistenDataPath(Activity activity)
	{
		return activity.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	
	public static String GetDeviceId(Activity activity)
	{
		TelephonyManager phoneManager = ((TelephonyManager)activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
		// Returns null when the telephony service isn't available, instead of calling into it.
		if(phoneManager == null)
			return null;
		
		return phoneManager.getDeviceId();
	}
	
	public static boolean CanReceivePushNotification(Activity activity)
	{
		Context context = activity.getApplicationContext();
		
		boolean canReceivePush = true;
		try
		{
			// checkDevice throws UnsupportedOperationException when the device can't use GCM,
			// which maps to false; any other exception propagates.
			GCMRegistrar.checkDevice(context);
		}
		catch(UnsupportedOperationException exception)
		{
			canReceivePush = false;
		}
		
		return canReceivePush;
	}
}
