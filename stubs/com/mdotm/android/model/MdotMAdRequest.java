/*
 * Stand-in for the MdotM ad SDK's request: holds what MdotMPlugin sets on it.
 */
package com.mdotm.android.model;

import com.mdotm.android.utils.MdotMAdSize;

/**
 * Holds request settings; the stub ad views read only the app key and, for banners, the ad size.
 */
public class MdotMAdRequest {
	private String appKey;
	private int adRefreshInterval;
	private String testMode;
	private boolean enableCaching;
	private MdotMAdSize adSize;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getAdRefreshInterval() {
		return adRefreshInterval;
	}

	public void setAdRefreshInterval(int adRefreshInterval) {
		this.adRefreshInterval = adRefreshInterval;
	}

	public String isTestMode() {
		return testMode;
	}

	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}

	public boolean isEnableCaching() {
		return enableCaching;
	}

	public void setEnableCaching(boolean enableCaching) {
		this.enableCaching = enableCaching;
	}

	public MdotMAdSize getAdSize() {
		return adSize;
	}

	public void setAdSize(MdotMAdSize adSize) {
		this.adSize = adSize;
	}
}
