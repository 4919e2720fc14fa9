/*
 * Stand-in for the MdotM ad SDK's interstitial; there is no ad server. A request with an app key
 * makes it ready and the listener gets onReceiveInterstitialAd; an empty key fails. Showing it
 * (logged, nothing is drawn) uses it up.
 */
package com.mdotm.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

public class MdotMInterstitial {
	public static boolean isInterstitialReady;

	private MdotMAdEventListener listener;

	public MdotMInterstitial(Context context) {
	}

	public void loadInterstitial(MdotMAdEventListener listener, MdotMAdRequest request) {
		this.listener = listener;
		isInterstitialReady = !TextUtils.isEmpty(request.getAppKey());
		Log.i("MdotM", "interstitial requested: key " + request.getAppKey());
		if (isInterstitialReady) {
			listener.onReceiveInterstitialAd();
		} else {
			listener.onFailedToReceiveAd();
		}
	}

	public void showInterstitial(Activity activity) {
		isInterstitialReady = false;
		Log.i("MdotM", "interstitial shown on " + activity.getClass().getSimpleName());
		listener.onPresentScreen();
	}
}
