/*
 * RedirectHandler that declines every redirect, so the Apache client returns 3xx responses
 * unchanged to the caller.
 */
package com.ralteno.iptvmate.net2;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {

	final HttpClient helper;

	NoRedirectHandler(HttpClient httpclienthelper) {
		super();
		helper = httpclienthelper;
	}

	public final URI getLocationURI(HttpResponse httpresponse,
			HttpContext httpcontext) {
		// Returns null because this handler never requests a redirect.
		return null;
	}

	public final boolean isRedirectRequested(HttpResponse httpresponse,
			HttpContext httpcontext) {
		return false;
	}
}
