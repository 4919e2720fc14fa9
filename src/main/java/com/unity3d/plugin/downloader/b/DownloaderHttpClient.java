package com.unity3d.plugin.downloader.b;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * HTTP client of the downloader; while logging is on, RequestInterceptor reports each request.
 */
public final class DownloaderHttpClient {
	/**
	 * Logging setting; null until enableLogging is called.
	 */
	RequestLog requestLog;

	/**
	 * Plain http only: httpclient's SSLConnectionSocketFactory needs hostname verifiers that the
	 * older org.apache.http.conn.ssl classes of Android's framework shadow.
	 */
	private final CloseableHttpClient client = HttpClientBuilder.create()
			.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.addInterceptorFirst(new RequestInterceptor(this, (byte) 0)).build();

	/**
	 * The request interceptor runs before the connection is opened, so a request is reported even
	 * when the connection then fails.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/**
	 * Each call replaces the earlier setting.
	 */
	public void enableLogging(String tag, int level) {
		requestLog = new RequestLog(tag, level);
	}

	/**
	 * The request as one line: method, URI and headers.
	 */
	static String describe(HttpUriRequest request) {
		StringBuilder line = new StringBuilder(request.getMethod()).append(' ');
		// The client hands its interceptors a wrapper whose URI is relative to the target host.
		if (request instanceof HttpRequestWrapper && ((HttpRequestWrapper) request).getTarget() != null) {
			line.append(((HttpRequestWrapper) request).getTarget().toURI());
		}
		// Appended in both cases: after a target it is the path part, otherwise it is the whole
		// URI.
		line.append(request.getURI());
		for (Header header : request.getAllHeaders()) {
			// Each header ends with ';', so one value does not run into the next name.
			line.append(' ').append(header.getName()).append(": ").append(header.getValue()).append(';');
		}
		return line.toString();
	}
}
