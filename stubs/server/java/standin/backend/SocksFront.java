// Part of the stand-in backend (stubs/server): a SOCKS 5 front for the clients that ignore the JVM's
// http.proxyHost (Apache's DefaultHttpClient: the geocoders, AQuery's image loads). With
// socksProxyHost/socksProxyPort pointing here, their plain sockets arrive here; each CONNECT, to
// whatever address, is joined to the HTTP front, which reads the host from the Host header, or for
// port 443 to the TLS front (HTTPS clients, which take the SOCKS proxy too).
package standin.backend;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

final class SocksFront {

	private final ServerSocket server;
	private final ExecutorService executor;

	SocksFront(int httpPort, int tlsPort, ExecutorService executor) throws IOException {
		this.executor = executor;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		executor.execute(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					executor.execute(() -> serve(client, httpPort, tlsPort));
				} catch (IOException | java.util.concurrent.RejectedExecutionException e) {
					return;
				}
			}
		});
	}

	int getPort() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
	}

	private void serve(Socket client, int httpPort, int tlsPort) {
		try (Socket c = client; Socket http = new Socket(Proxy.NO_PROXY)) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			// greeting: VER, NMETHODS, METHODS; "no authentication" is chosen
			if (in.readUnsignedByte() != 5) {
				return;
			}
			in.readFully(new byte[in.readUnsignedByte()]);
			out.write(new byte[] { 5, 0 });
			// request: VER, CMD, RSV, ATYP, DST.ADDR, DST.PORT
			byte[] head = new byte[4];
			in.readFully(head);
			int addressLength = head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte();
			byte[] address = new byte[addressLength + 2];
			in.readFully(address);
			int port = (address[addressLength] & 0xff) << 8 | (address[addressLength + 1] & 0xff);
			if (head[1] != 1) {
				out.write(new byte[] { 5, 7, 0, 1, 0, 0, 0, 0, 0, 0 });
				return;
			}
			http.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == 443 ? tlsPort : httpPort));
			out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, 0, 0 });
			out.flush();
			executor.execute(() -> copy(in, http));
			copy(http.getInputStream(), c);
		} catch (IOException ignored) {
		}
	}

	private static void copy(InputStream from, Socket to) {
		try {
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = from.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}
}
