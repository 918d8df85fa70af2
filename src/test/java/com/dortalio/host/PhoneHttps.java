package com.dortalio.host;

import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * HTTPS connections as on a phone: Android's HttpURLConnection lets a POST write its body without
 * setDoOutput(true), which the JDK's refuses. The JDK's https handler is kept, its connections are
 * made writable. Installed once per JVM (needs java.net opened to the tests, surefire's argLine).
 */
final class PhoneHttps {

	private static boolean installed;

	private PhoneHttps() {
	}

	static synchronized void install() {
		if (installed)
			return;
		try {
			Method find = URL.class.getDeclaredMethod("getURLStreamHandler", String.class);
			find.setAccessible(true);
			URLStreamHandler jdk = (URLStreamHandler) find.invoke(null, "https");
			Method open = URLStreamHandler.class.getDeclaredMethod("openConnection", URL.class, Proxy.class);
			open.setAccessible(true);
			URLStreamHandler phone = new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws java.io.IOException {
					return openConnection(u, null);
				}

				@Override
				protected URLConnection openConnection(URL u, Proxy p) throws java.io.IOException {
					try {
						URLConnection c = (URLConnection) open.invoke(jdk, u, p);
						c.setDoOutput(true);
						return c;
					} catch (ReflectiveOperationException e) {
						throw new java.io.IOException(e);
					}
				}

				@Override
				protected int getDefaultPort() {
					return 443;
				}
			};
			installed = true;
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? phone : null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} catch (Error alreadyByAnotherSandbox) {
			// the JVM keeps the factory a test's earlier class loader installed
		}
	}
}
