/*
 * Stand-in for the MdotM ad SDK's listener: the callbacks that MdotMPlugin implements.
 */
package com.mdotm.android.listener;

public interface MdotMAdEventListener {
	void onReceiveAd();

	void onFailedToReceiveAd();

	void onAdClick();

	void onDismissScreen();

	void onLeaveApplication();

	void onReceiveInterstitialAd();

	void onPresentScreen();
}
