// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a
// SOAP envelope over java.net.HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply)
// and parses the reply into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private String url;
	private final int timeout;
	private HttpURLConnection connection;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlSerializer writer = factory.newSerializer();
		writer.setOutput(out, "utf-8");
		envelope.write(writer);
		writer.flush();
		byte[] request = out.toByteArray();

		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("User-Agent", "ksoap2-android");
		if (envelope.version == SoapSerializationEnvelope.VER12) {
			connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
		} else {
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		}
		connection.setFixedLengthStreamingMode(request.length);
		OutputStream os = connection.getOutputStream();
		os.write(request);
		os.flush();
		os.close();

		int code = connection.getResponseCode();
		// A SOAP fault comes with status 500 and an envelope in the error stream.
		InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] reply = is == null ? new byte[0] : readAll(is);
		if (code >= 400 && !looksLikeXml(reply)) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(reply), null);
		envelope.parse(parser);
	}

	/** The connection of the last call; disconnecting it releases the socket. */
	public ServiceConnection getServiceConnection() {
		final HttpURLConnection c = connection;
		return new ServiceConnection() {
			@Override
			public void disconnect() {
				if (c != null) {
					c.disconnect();
				}
			}
		};
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		try {
			while ((n = is.read(b)) != -1) {
				buf.write(b, 0, n);
			}
		} finally {
			is.close();
		}
		return buf.toByteArray();
	}

	private static boolean looksLikeXml(byte[] data) {
		for (byte b : data) {
			if (b == '<') {
				return true;
			}
			if (!Character.isWhitespace(b)) {
				return false;
			}
		}
		return false;
	}
}
