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
	 * Owning object whose f field decides whether requests are reported.
	 */
	final a outer;
  
	private RequestInterceptor(a owner) {
		super();
		this.outer = owner;
	}
	/**
	 * The extra byte only gives a distinct package-visible constructor; its value is ignored.
	 */
	RequestInterceptor(a owner, byte unused) {
		this (owner);
	}


	@Override
	public void process(HttpRequest req, HttpContext ctx) {
		e r = this.outer.f;
		boolean isReportEvents = null != r && e.access$1500(r);
		boolean isURI = req instanceof HttpUriRequest;
		// Only reports when f is set, its check passes, and the request carries a URI.
		if (!isReportEvents || !isURI) {
		  return;
		}

		HttpUriRequest httpReq = (HttpUriRequest) req;
		e.access$1400(r, a.access$1500(httpReq));	
	}
}
