/*
 * Wraps an analytics tracker for a Unity game. A lazily created shared instance finds the Unity
 * player's current activity by reflection, falling back to the public _activity field. init,
 * startSession and endSession each post their work to that activity's UI thread. The session calls
 * do nothing until init's posted task has created the tracker.
 */
package com.zenlaria.daysofcrime;

import android.app.Activity;
import android.util.Log;

import com.kochava.android.tracker.Feature;

import java.lang.reflect.Field;

public class HNKochavaPlugin
{
	private static HNKochavaPlugin _instance = null;

	// Android Activity pointer
	public Activity _activity;

	private Class<?> _unityPlayerClass;
	private Field _unityPlayerActivityField;

	// SDK instance.
	private Feature kTracker;



	public HNKochavaPlugin()
	{
		try
		{
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			// If the class or field can't be found, _unityPlayerActivityField stays null and
			// getActivity uses _activity instead.
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
		}
		catch(ClassNotFoundException e)
		{
			Log.i("HNKochavaPlugin","could not find UnityPlayer class: " + e.getMessage());
		}
		catch(NoSuchFieldException e)
		{
			Log.i("HNKochavaPlugin","could not find currentActivity field: " + e.getMessage());
		}
		catch(Exception e)
		{
			Log.i("HNKochavaPlugin","unkown exception occurred locating getActivity(): " + e.getMessage());
		}
	}

	public static HNKochavaPlugin instance()
	{
		if (_instance == null)
		{
			_instance = new HNKochavaPlugin();
		}
		return _instance;
	}

	private Activity getActivity()
	{
		// Any failure reading the reflected field is logged and also falls through to _activity.
		if(_unityPlayerActivityField != null)
		{
			try
			{
				return (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
			}
			catch (Exception e)
			{
				Log.i("HNKochavaPlugin","error getting currentActivity: " + e.getMessage());
			}
		}
		return _activity;
	}
	
	public void init(final String kochavaAppId, final String currency)
	{
		getActivity().runOnUiThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					// The tracker is created on the UI thread, so a startSession posted after init
					// runs after this task in the same queue.
					kTracker = new Feature(getActivity(), kochavaAppId, currency);
				}
			}
		);
	}

	public void startSession()
	{
		getActivity().runOnUiThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					if (kTracker != null)
					{
						kTracker.startSession();
					}
				}
			}
		);
	}

	public void endSession()
	{
		getActivity().runOnUiThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					if (kTracker != null)
					{
						kTracker.endSession();
					}
				}
			}
		);
	}
}
