/*
 * Stand-in for the MdotM ad SDK's banner view; there is no ad server. A request with an app key
 * loads: the view becomes a plain solid block of the requested size and the listener gets
 * onReceiveAd. An empty key fails with onFailedToReceiveAd.
 */
package com.mdotm.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

public class MdotMAdView extends View {
	public MdotMAdView(Context context) {
		super(context);
	}

	public void loadBannerAd(MdotMAdEventListener listener, MdotMAdRequest request) {
		Log.i("MdotM", "banner requested: key " + request.getAppKey() + ", size " + request.getAdSize());
		if (TextUtils.isEmpty(request.getAppKey())) {
			listener.onFailedToReceiveAd();
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (request.getAdSize().width * density), (int) (request.getAdSize().height * density)));
		setBackgroundColor(Color.rgb(51, 102, 204));
		listener.onReceiveAd();
	}

	public void endAdSession() {
		Log.i("MdotM", "banner session ended");
	}
}
