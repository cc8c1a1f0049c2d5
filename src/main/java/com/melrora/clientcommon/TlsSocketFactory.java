/*
 * Forwards every SSL socket factory call to the factory of a TLS SSLContext built with default key
 * managers, trust managers and randomness. NetworkManager installs it on its OkHttp client.
 */
package com.melrora.clientcommon;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

	private SSLSocketFactory delegate;

	public TlsSocketFactory() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null arguments make init use the installed providers' defaults.
			context.init(null, null, null);
			delegate = context.getSocketFactory();
		} catch (Exception e) {
			// delegate stays null
		}
	}

	public static SSLSocketFactory create() {
		return new TlsSocketFactory();
	}

	/**
	 * Each override forwards its arguments unchanged. If construction failed, delegate is null and
	 * every method throws NullPointerException when called.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		return delegate.createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return delegate.createSocket(socket, host, port, autoClose);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

}
