package com.unity3d.plugin.downloader.b;

import android.util.Log;

/**
 * Logging setting of DownloaderHttpClient: the log tag and level that requests are reported with.
 */
final class RequestLog {
	private final String tag;
	private final int level;

	RequestLog(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	/**
	 * Whether the log is on for this tag and level.
	 */
	static boolean isLoggable(RequestLog setting) {
		return Log.isLoggable(setting.tag, setting.level);
	}

	/**
	 * Writes at the stored level without checking isLoggable first.
	 */
	static void println(RequestLog setting, String line) {
		Log.println(setting.level, setting.tag, line);
	}
}
