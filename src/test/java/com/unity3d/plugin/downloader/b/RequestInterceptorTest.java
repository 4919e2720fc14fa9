/*
 * Checks that DownloaderHttpClient writes each outgoing request to the Android log only after
 * enableLogging. It sends a GET to a local port where nothing listens and reads Robolectric's
 * ShadowLog.
 */
package com.unity3d.plugin.downloader.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestInterceptorTest {
	/** Sends a GET to a port on 127.0.0.1 that refuses; the interceptor runs before the connection. */
	private static String send(DownloaderHttpClient client) throws IOException {
		int port;
		// Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
		// listening there, so the connect fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		String uri = "http://127.0.0.1:" + port + "/obb/main.1.obb";
		HttpGet get = new HttpGet(uri);
		get.addHeader("Range", "bytes=0-");
		try {
			client.execute(get);
		} catch (IOException refused) {
			// expected: nothing listens there
		}
		return uri;
	}

	@Test
	public void eachRequestIsReportedWhileLoggingIsOn() throws IOException {
		DownloaderHttpClient client = new DownloaderHttpClient();
		client.enableLogging("Downloader", Log.INFO);

		String uri = send(client);

		List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Downloader");
		assertEquals(1, lines.size());
		assertEquals(Log.INFO, lines.get(0).type);
		// The line comes from describe: the method, the full URI rebuilt from the target host and
		// the relative path, then each header ending in ';'. startsWith leaves room for anything
		// after the Range header.
		assertTrue(lines.get(0).msg, lines.get(0).msg.startsWith("GET " + uri + " Range: bytes=0-;"));
	}

	@Test
	public void nothingIsReportedWhileLoggingIsOff() throws IOException {
		String uri = send(new DownloaderHttpClient());

		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			// Every tag is scanned, not only Downloader. Without enableLogging, no line may name
			// the URI.
			assertTrue(line.msg, !line.msg.contains(uri));
		}
	}
}
