/*
 * Extends the Unity player activity. On creation it sets up the location plugin. It keeps a
 * "notificationData" extra from launch and later intents for Unity to fetch once. It passes
 * low-memory warnings to Unity and lazily supplies the package name and version name.
 */
package com.zenlaria.daysofcrime;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class HNUnityPlayerActivity extends UnityPlayerActivity 
{
	private String bundleIdentifier = null;
	private String bundleVersion = null;
	
	private static String notificationData = null;
	
	
	/**
	 * Read-and-clear: a second call returns null until another intent stores data.
	 */
	public static String getNotificationData()
	{
		String data = notificationData;
		notificationData = null;
		return data;
	}
	
	private static void setNotificationData(Bundle data)
	{
		// A null bundle leaves any pending value; a bundle without the key clears it.
		if (data != null)
		{
			if (data.containsKey("notificationData"))
			{
				notificationData = data.getString("notificationData");
			}
			else
			{
				notificationData = null;
			}
		}
	}
		
	
	@Override
	public void onLowMemory ()
	{
		Log.d("HNUnityPlayerActivity", "onLowMemory");
		// Unity is notified before the superclass handles low memory.
		SendMemoryWarningToUnity();
		super.onLowMemory();
	}
	
	private void SendMemoryWarningToUnity()
	{
		Log.d("HNUnityPlayerActivity", "SendMemoryWarningToUnity");
		UnityPlayer.UnitySendMessage("AppController", "DidReceiveMemoryWarning", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Runs here so the location plugin has its manager and activity before any location call
		// from Unity.
		HNLocationPlugin.Init((LocationManager)this.getSystemService(Context.LOCATION_SERVICE), this);
	
		Intent intent = this.getIntent();
		if (intent != null)
		{
			Bundle data = intent.getExtras();
			setNotificationData(data);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		// An intent delivered to the running activity replaces any data not yet fetched.
		Bundle data = intent.getExtras();
		setNotificationData(data);
	}
	
	
	public String GetBundleIdentifier()
	{
		if (bundleIdentifier != null)
			return bundleIdentifier;
		else
		{
			InitBundleInfo();
			// Caching "" means later calls skip the package lookup.
			if (bundleIdentifier == null)
				bundleIdentifier = "";
			return bundleIdentifier;
		}
	}
	
	public String GetBundleVersion()
	{
		if (bundleVersion != null)
			return bundleVersion;
		else
		{
			InitBundleInfo();
			if (bundleVersion == null)
				bundleVersion = "";
			return bundleVersion;
		}
	}
	
	private void InitBundleInfo()
	{
		String packageName = getPackageName();
		bundleIdentifier = packageName;
		
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try 
		{
			info = manager.getPackageInfo(packageName, 0);
			// versionName may be null; GetBundleVersion then caches "".
			bundleVersion = info.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			// A missing package yields an empty version, which the getter caches like any other
			// value.
			this.bundleVersion = "";
		}
	}	
}
