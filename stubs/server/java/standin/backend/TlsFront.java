// Part of the stand-in backend (stubs/server): the HTTPS side, for the app's HTTPS hosts (the
// mall, https://www.mall-host.example, and its order pages on www.shop.example and
// www.shop-portal.example). The SOCKS front joins a CONNECT to port 443 here; the requests are
// served as on the HTTP front. Its certificate (resources/standin/tls.p12, self-signed for those
// hosts) is the one the JVM's HTTPS clients trust once useAsHttpProxy has run.
package standin.backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class TlsFront {

	private static final String KEYS = "standin/tls.p12";
	private static final char[] PASSWORD = "standin".toCharArray();

	private final HttpsServer server;
	private final SSLContext client;

	TlsFront(StandInBackend backend, ExecutorService executor) throws IOException {
		try (InputStream in = TlsFront.class.getClassLoader().getResourceAsStream(KEYS)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			Certificate cert = keys.getCertificate(keys.aliases().nextElement());
			trusted.setCertificateEntry("standin", cert);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			client = SSLContext.getInstance("TLS");
			client.init(null, tmf.getTrustManagers(), null);
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
		server.createContext("/", new HttpFront(backend));
		server.setExecutor(executor);
		server.start();
	}

	int getPort() {
		return server.getAddress().getPort();
	}

	/** What an HTTPS client needs to trust this front. */
	SSLContext clientContext() {
		return client;
	}

	void stop() {
		server.stop(0);
	}
}
