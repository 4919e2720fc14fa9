package com.unity3d.plugin.downloader.b;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
* Interceptor for hooking HTTP request before it is sent
*/ 
final class RequestInterceptor implements HttpRequestInterceptor {
	/**
	 * Owning client whose requestLog field decides whether requests are reported.
	 */
	final DownloaderHttpClient outer;
  
	private RequestInterceptor(DownloaderHttpClient owner) {
		super();
		this.outer = owner;
	}
	/**
	 * The extra byte only gives a distinct package-visible constructor; its value is ignored.
	 */
	RequestInterceptor(DownloaderHttpClient owner, byte unused) {
		this (owner);
	}


	@Override
	public void process(HttpRequest req, HttpContext ctx) {
		RequestLog log = this.outer.requestLog;
		boolean isReportEvents = null != log && RequestLog.isLoggable(log);
		boolean isURI = req instanceof HttpUriRequest;
		// Only reports when requestLog is set, its check passes, and the request carries a URI.
		if (!isReportEvents || !isURI) {
		  return;
		}

		HttpUriRequest httpReq = (HttpUriRequest) req;
		RequestLog.println(log, DownloaderHttpClient.describe(httpReq));	
	}
}
