package com.melrora.clientcommon;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Both checks return without throwing, so every chain passes them.
 */
public final class TrustAllManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			{
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
