/*
 * Forwards device location fixes to Unity. Init stores the location manager and activity that
 * every static method shares, so it must run first. startLocationListeners registers one listener
 * each for the network and GPS providers on the UI thread. stopLocationListeners, and each
 * restart, remove the existing listeners first. Each fix is sent to a Unity object as text.
 */
package com.zenlaria.daysofcrime;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class HNLocationPlugin 
{															
    private static final String TAG = "HN2GPS";
    /**
     * Passed to requestLocationUpdates as the minimum movement in metres (10) and minimum time in
     * milliseconds (5000) between updates.
     */
    private static final float UPDATE_MIN_DISTANCE = 10;
    private static final long UPDATE_MIN_INTERVAL = 5000;
    
    /**
     * Kept so that ensureNoLocationListeners can unregister them; each start replaces both with
     * new instances.
     */
    private static LocationListener gpsLocationListener;
    private static LocationListener networkLocationListener;
    public static LocationManager myLocationManager;
    private static Activity myActivity;

    
    public static void Init(LocationManager _locationManager, Activity _myActivity)
    {
    	myLocationManager = _locationManager;
    	myActivity =_myActivity;
    }
    
    public static void startLocationListeners()
    {
	    myActivity.runOnUiThread(new Runnable()
	    {
	    	public void run() 
	    	{
	    		synchronized (this) 
				{
	    			Log.i(TAG, "startLocationListeners!");
		    		
					// Already on the UI thread, so the removal runs at once and drops the previous
					// listeners before the new ones are registered below.
					ensureNoLocationListeners();
					
					Log.i(TAG, "after ensureNoLocationListeners");
					
					// Separate instances per provider, but both send fixes to the same Unity
					// callback.
					gpsLocationListener = new HNLocationListener();
					networkLocationListener = new HNLocationListener();
					
					Log.i(TAG, "after listener created");
					
					// Network is registered before GPS, and Unity receives fixes from whichever
					// provider reports, without the provider being told apart.
					myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_MIN_INTERVAL, UPDATE_MIN_DISTANCE, networkLocationListener);
					myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_MIN_INTERVAL, UPDATE_MIN_DISTANCE, gpsLocationListener);
					
					Log.i(TAG, "after listener registered");
				}
			}
	    });
    }
    
    
    public static void stopLocationListeners()
    {
    	Log.i(TAG, "stopLocationListeners");
    	// When called off the UI thread the removal is only posted, so it may finish after this
    	// method returns.
    	ensureNoLocationListeners();
    }
    
    /**
     * Removes on the UI thread, at once when called there and posted otherwise; the listener
     * fields are left non-null.
     */
    private static void ensureNoLocationListeners() 
    {
    	myActivity.runOnUiThread(new Runnable() 
    	{
			@Override
			public void run() 
			{
				synchronized(this)
				{
					// Null only before the first start; after that the last registered listeners
					// are removed again on each call.
					if(gpsLocationListener != null)
						myLocationManager.removeUpdates(gpsLocationListener);
					
					if(networkLocationListener != null)
						myLocationManager.removeUpdates(networkLocationListener);										
				}
			}
		});
    }
    
    public static boolean isGpsLocationProviderEnabled ()
    {
    	// Reports the provider setting, whether or not any listener is registered.
    	return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkLocationProviderEnabled ()
    {
    	return myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    static class HNLocationListener implements LocationListener 
    {
        public void onLocationChanged(Location location) 
        {
        	Log.i(TAG, "Getting Location: " + location.toString());
        	// Splitting on '[' and ']' keeps the text inside the first bracket pair; for example
        	// "Location[abc]" gives "Location" and "abc", and "abc" is sent.
        	String[] parts = location.toString().split("\\]|\\[");
        	// A string with no '[' yields one part, and nothing is sent to Unity.
        	if (parts.length >= 2) 
        	{
        		UnityPlayer.UnitySendMessage("AppController", "OnLocationUpdated", parts[1]);
        	}
        }

         /**
          * Provider and status changes are only logged; Unity is not told.
          */
         public void onProviderDisabled(String provider) 
         {
        	 Log.i(TAG, "onProviderDisabled: " + provider);
         }

         public void onProviderEnabled(String provider)
         {
    		 Log.i(TAG, "onProviderEnabled: " + provider);
        }

         public void onStatusChanged(String provider, int status, Bundle extras) 
         {
        	 Log.i(TAG, "onStatusChanged: provider=" + provider + ", status=" + status);
         }
    }
}
