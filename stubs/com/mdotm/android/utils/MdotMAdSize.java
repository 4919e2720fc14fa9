/*
 * Stand-in for the MdotM ad SDK's banner sizes, in dp.
 */
package com.mdotm.android.utils;

public enum MdotMAdSize {
	BANNER_300_50(300, 50),
	BANNER_320_50(320, 50),
	BANNER_300_250(300, 250),
	BANNER_320_480(320, 480),
	BANNER_480_320(480, 320),
	BANNER_468_60(468, 60),
	BANNER_728_90(728, 90);

	public final int width;
	public final int height;

	MdotMAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
