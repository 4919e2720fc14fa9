package com.unity3d.plugin.downloader.b;

import android.util.Log;

/**
 * Logging setting of the HTTP client a: the log tag and level that requests are reported with.
 */
final class e {
	private final String tag;
	private final int level;

	e(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	/**
	 * Whether the log is on for this tag and level.
	 */
	static boolean access$1500(e setting) {
		return Log.isLoggable(setting.tag, setting.level);
	}

	static void access$1400(e setting, String line) {
		Log.println(setting.level, setting.tag, line);
	}
}
