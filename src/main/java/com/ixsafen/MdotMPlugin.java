/*
 * Connects the MdotM ad library to a Unity game on Android. A shared instance uses reflection to
 * read the current Activity and a message method from Unity's player class, and init builds one
 * base ad request that the banner and interstitial requests come from. init must run before any ad
 * is created, and showInterstitialAd uses the interstitial that requestInterstitialAd made. View
 * work is posted to the Activity's UI thread. Ad events come back through listener callbacks and
 * go to the Unity object MdotMAndroidManager, or are only logged when Unity's method was not
 * found.
 */
package com.ixsafen;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.utils.MdotMAdSize;
import com.mdotm.android.view.MdotMAdView;
import com.mdotm.android.view.MdotMInterstitial;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MdotMPlugin implements MdotMAdEventListener
{
	private final static String TAG = "Prime31";
	
	
	// Shared instance
	private static MdotMPlugin _instance;
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static MdotMPlugin instance()
	{
		if( _instance == null )
			_instance = new MdotMPlugin();
		return _instance;
	}
	
	
	public MdotMPlugin()
	{
		try
		{
			// If the class is missing, neither the field nor the method is set, so getActivity
			// returns _activity and messages are only logged.
			_unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
			_unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
			_unitySendMessageMethod = _unityPlayerClass.getMethod( "UnitySendMessage", String.class, String.class, String.class );
		}
		catch( ClassNotFoundException e )
		{
			Log.i( TAG, "could not find UnityPlayer class: " + e.getMessage() );
		}
		catch( NoSuchFieldException e )
		{
			Log.i( TAG, "could not find currentActivity field: " + e.getMessage() );
		}
		catch( Exception e )
		{
			Log.i( TAG, "unkown exception occurred locating getActivity(): " + e.getMessage() );
		}
	}
	
	
	
	// Looked up once in the constructor. If the class/method/field is not found these
	// remain null and _activity is used as the Activity instance
	private Class<?> _unityPlayerClass;
	private Field _unityPlayerActivityField;
	private Method _unitySendMessageMethod;
    /**
     * Public fallback that getActivity returns when the Unity field is missing or cannot be read.
     */
    public Activity _activity;
    	
	
	private Activity getActivity()
	{
		// hijack the Activity if we have the data
		if( _unityPlayerActivityField != null )
		{
			try
			{
				// The field is static, so the class object passed as the target is ignored; if
				// reading fails, control falls through to _activity.
				return (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
			}
			catch( Exception e )
			{
				Log.i( TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}
		
		return _activity;
	}
	
	
	private void UnitySendMessage( String go, String m, String p )
	{
		if( _unitySendMessageMethod != null )
		{
			try
			{
				// The method is static, so the target is null; the arguments are the game object
				// name, the method name and a string parameter.
				_unitySendMessageMethod.invoke( null, go, m, p );
			}
			catch( IllegalArgumentException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch( IllegalAccessException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch( InvocationTargetException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
		}
		else
		{
			// Without Unity's method the message is only logged, for example "UnitySendMessage:
			// MdotMAndroidManager, onReceiveBannerAd, ".
			Log.i( TAG, "UnitySendMessage: " + go + ", " + m + ", " + p );
		}
	}
	
	
	/**
	 * Creates the banner container once and reuses it afterwards. createBanner adds it to the
	 * content view again each time, and a view can have only one parent, so on reuse it is first
	 * detached.
	 */
	private void prepLayout( int alignment )
	{
		if( _layout == null )
		{
			_layout = new LinearLayout( getActivity() );
		}
		else
		{
			FrameLayout parentView = (FrameLayout) _layout.getParent();
			if( parentView != null )
		    	parentView.removeView( _layout );
		}
		   
		// map the alignment to the layout gravity
		int layoutGravity = Gravity.NO_GRAVITY;
    	// Codes 0 to 6 follow the alignment table above createBanner; any other value, such as 9,
    	// keeps NO_GRAVITY.
    	switch( alignment )
    	{
    		case 0:
    			layoutGravity = Gravity.TOP | Gravity.LEFT;
    			break;
    		case 1:
    			layoutGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    			break;
    		case 2:
    			layoutGravity = Gravity.TOP | Gravity.RIGHT;
    			break;
    		case 3:
    			layoutGravity = Gravity.CENTER;
    			break;
    		case 4:
    			layoutGravity = Gravity.BOTTOM | Gravity.LEFT;
    			break;
    		case 5:
    			layoutGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    			break;
    		case 6:
    			layoutGravity = Gravity.BOTTOM | Gravity.RIGHT;
    			break;
    	}
    	_layout.setGravity( layoutGravity );
	}
	
	
	
	
	// MdotM
	private MdotMAdRequest _request;
	private LinearLayout _layout;
	private MdotMAdView _adView;
	private MdotMInterstitial _interstitial;
	
	
	/**
	 * Copies the four base settings into a fresh request, so setting an ad size on the copy leaves
	 * _request unchanged for later banners; _request must already exist from init.
	 */
	private MdotMAdRequest cloneAdRequest()
	{
		MdotMAdRequest r = new MdotMAdRequest();
		r.setAppKey( _request.getAppKey() );
		r.setAdRefreshInterval( _request.getAdRefreshInterval() );
		r.setTestMode( _request.isTestMode() );
		r.setEnableCaching( _request.isEnableCaching() );
		return r;
	}
	
	
	// sets up the MdotMAdRequest that can then be used to create a banner and/or interstitial
	public void init( String appKey, int adRefreshInterval, int testMode, boolean enableCaching )
	{
		_request = new MdotMAdRequest();
		_request.setAppKey( appKey );
		_request.setAdRefreshInterval( adRefreshInterval );
		// Any testMode other than 1 is sent as "0"; for example, 2 gives "0".
		_request.setTestMode( testMode == 1 ? "1" : "0" );
		_request.setEnableCaching( enableCaching );		
		Log.i( TAG, "test mode set to: " + _request.isTestMode() );
	}
	
	
	// 0 = 300x50, 1 = 320x50, 2 = 300x250, 3 = 320x480, 4 = 480x320, 5 = 468x60, 6 = 728x90
	// 0 = top left, 1 = top center, 2 = top right, 3 = center, 4 = bottom left, 5 = bottom center, 6 = bottom right
	public void createBanner( final int type, final int alignment )
	{
		// The whole banner setup runs on the UI thread because it creates and attaches views.
		getActivity().runOnUiThread( new Runnable()
		{
			public void run()
			{
				// Already on the UI thread, so destroyBanner's teardown runs at once and ends the
				// previous banner before the new one is set below.
				if( _adView != null )
					destroyBanner();
			
				MdotMAdRequest r = cloneAdRequest();
				switch( type )
				{
					case 0:
						r.setAdSize( MdotMAdSize.BANNER_300_50 );
						break;
					case 1:
						r.setAdSize( MdotMAdSize.BANNER_320_50 );
						break;
					case 2:
						r.setAdSize( MdotMAdSize.BANNER_300_250 );
						break;
					case 3:
						r.setAdSize( MdotMAdSize.BANNER_320_480 );
						break;
					case 4:
						r.setAdSize( MdotMAdSize.BANNER_480_320 );
						break;
					case 5:
						r.setAdSize( MdotMAdSize.BANNER_468_60 );
						break;
					case 6:
						r.setAdSize( MdotMAdSize.BANNER_728_90 );
						break;
					// Unknown type codes fall back to 480x320, the same as code 4.
					default:
						r.setAdSize( MdotMAdSize.BANNER_480_320 );
						break;
				}
				
				_adView = new MdotMAdView( getActivity() );
				// Passing this sends banner events to the listener methods at the end of this
				// class.
				_adView.loadBannerAd( MdotMPlugin.this, r );
				
				prepLayout( alignment );
			    _layout.addView( _adView );
				// The container is attached again each time at full size, so the gravity from
				// prepLayout places the banner within the whole content area.
				getActivity().addContentView( _layout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
				_layout.setVisibility( View.VISIBLE );
			}
		});
	}
	
	
	public void destroyBanner()
	{
		// Skips posting a task when no banner exists at call time.
		if( _adView != null )
		{
			getActivity().runOnUiThread( new Runnable()
			{
				public void run()
				{
					// Reads _adView on the UI thread; a second destroyBanner posted before the
					// first one ran finds it already cleared.
					if( _adView == null )
						return;
					_adView.endAdSession();
					// The container is emptied and hidden but kept, so prepLayout can reuse it for
					// the next banner.
					_layout.removeAllViews();
					_layout.setVisibility( View.GONE );
					_adView = null;
				}
			});
		}
	}
	
	
	public void requestInterstitialAd()
	{
		getActivity().runOnUiThread( new Runnable()
		{
			public void run()
			{
				// Each call creates a new interstitial that replaces the previous reference; it
				// uses _request directly, which has no ad size set.
				_interstitial = new MdotMInterstitial( getActivity() );
				// This listener sends interstitial events to the same Unity object as the banner
				// callbacks.
				_interstitial.loadInterstitial( new MdotMAdEventListener()
				{
					public void onReceiveAd()
					{
						UnitySendMessage( "MdotMAndroidManager", "onReceiveInterstitialAd", "" );
					}
					
					public void onFailedToReceiveAd()
					{
						UnitySendMessage( "MdotMAndroidManager", "onReceiveInterstitialAdError", "" );
					}
					
					public void onAdClick()
					{
						UnitySendMessage( "MdotMAndroidManager", "onReceiveClickInBannerAd", "" );
					}
					
					public void onDismissScreen()
					{
						Log.i( TAG, "onDismissScreen" );
					}
					
					public void onLeaveApplication()
					{
						UnitySendMessage( "MdotMAndroidManager", "adWillLeaveApplication", "" );
					}
					
					public void onReceiveInterstitialAd()
					{
						UnitySendMessage( "MdotMAndroidManager", "onReceiveInterstitialAd", "" );
					}
					
					public void onPresentScreen()
					{
						Log.i( TAG, "onPresentScreen" );
					}
				}, _request );
			}
		} );
	}
	
	
	public void showInterstitialAd()
	{
		getActivity().runOnUiThread( new Runnable()
		{
			public void run()
			{
				// When the library's static ready flag is false, nothing is shown and no message
				// is sent.
				if( MdotMInterstitial.isInterstitialReady )
					_interstitial.showInterstitial( getActivity() );
			}
		});
	}
	

	// MdotMAdEventListener
	public void onReceiveAd()
	{
		// Each banner callback sends a message to MdotMAndroidManager with an empty parameter,
		// except onDismissScreen and onPresentScreen, which only log.
		UnitySendMessage( "MdotMAndroidManager", "onReceiveBannerAd", "" );
	}
	
	
	public void onFailedToReceiveAd()
	{
		UnitySendMessage( "MdotMAndroidManager", "onReceiveBannerAdError", "" );
	}
	
	
	public void onAdClick()
	{
		UnitySendMessage( "MdotMAndroidManager", "onReceiveClickInBannerAd", "" );
	}
	
	
	public void onDismissScreen()
	{
		Log.i( TAG, "onDismissScreen" );
	}
	
	
	public void onLeaveApplication()
	{
		UnitySendMessage( "MdotMAndroidManager", "adWillLeaveApplication", "" );
	}
	
	
	public void onReceiveInterstitialAd()
	{
		UnitySendMessage( "MdotMAndroidManager", "onReceiveInterstitialAd", "" );
	}
	
	
	public void onPresentScreen()
	{
		Log.i( TAG, "onPresentScreen" );
	}
}
