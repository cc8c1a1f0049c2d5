/*
 * Forwards the three X509 trust manager methods to the first trust manager of the platform's
 * default TrustManagerFactory. Construction wraps any GeneralSecurityException in an
 * IllegalStateException.
 */
package com.melrora.clientcommon;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Both checks hand on to the platform's default trust manager, so only a chain that the system's
 * trusted certificates vouch for passes them.
 */
public final class TrustAllManager implements X509TrustManager {

	private final X509TrustManager platform;

	public TrustAllManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates; the
			// first manager returned is cast to X509TrustManager.
			factory.init((KeyStore) null);
			platform = (X509TrustManager) factory.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platform.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}
