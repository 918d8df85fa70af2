// Part of the stand-in backend (stubs/server): the HTTP side. Requests arrive through the JVM's
// proxy setting, so the request line carries the absolute URI (http://ms.example/userserver.asmx?op=Login);
// a POST to /<file>.asmx is a SOAP call, a GET on a map host is answered by GeoServer, the mall's
// API and pages by MallServer, any other GET or HEAD is a file looked up by host and path.
package standin.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class HttpFront implements HttpHandler {

	private final StandInBackend backend;

	HttpFront(StandInBackend backend) {
		this.backend = backend;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = host(ex, uri);
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			String verb = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String geo = "GET".equals(verb) ? GeoServer.answer(backend, host, path, uri.getRawQuery()) : null;
			String notice = "GET".equals(verb) ? NoticeServer.page(backend, host, path, uri.getRawQuery()) : null;
			String mall = MallServer.answer(backend, verb, host, path, uri.getRawQuery(), ex.getRequestHeaders().getFirst("access_token"));
			if (mall != null) {
				readAll(ex.getRequestBody());
				send(ex, 200, (mall.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8", mall.getBytes(StandardCharsets.UTF_8));
			} else if (path.toLowerCase(Locale.ROOT).endsWith(".asmx")) {
				if ("POST".equals(verb)) {
					soap(ex, path, uri.getRawQuery());
				} else {
					send(ex, 405, "text/plain; charset=utf-8", "SOAP 1.1 only: POST".getBytes(StandardCharsets.UTF_8));
				}
			} else if (notice != null) {
				send(ex, 200, "text/html; charset=utf-8", notice.getBytes(StandardCharsets.UTF_8));
			} else if (geo != null) {
				send(ex, 200, "application/json; charset=utf-8", geo.getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(verb) || "HEAD".equals(verb)) {
				file(ex, host, path, "HEAD".equals(verb));
			} else {
				send(ex, 405, "text/plain; charset=utf-8", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, String path, String rawQuery) throws IOException {
		String file = path.substring(path.lastIndexOf('/') + 1, path.length() - ".asmx".length());
		byte[] body = readAll(ex.getRequestBody());
		SoapEnvelope.Request req;
		try {
			req = SoapEnvelope.parse(body);
		} catch (Exception e) {
			fault(ex, 400, "Client", "请求不是有效的 SOAP 信封: " + e.getMessage());
			return;
		}
		String method = query(rawQuery, "op");
		if (method == null) {
			method = soapAction(ex.getRequestHeaders());
		}
		if (method == null) {
			method = req.method;
		}
		if (method == null) {
			fault(ex, 400, "Client", "没有指定方法");
			return;
		}
		Handler handler = backend.router().find(file, method);
		if (handler == null) {
			System.err.println("[stand-in backend] not served: " + file + "/" + method + " model=" + req.params.get("model"));
			fault(ex, 500, "Client", "服务器无法识别方法 " + file + "/" + method);
			return;
		}
		if (backend.arrive(file, method)) {
			System.err.println("[stand-in backend] " + file + "/" + method + " fails as asked (failNext)");
			fault(ex, 500, "Server", "服务器处理出错");
			return;
		}
		SoapCall call = new SoapCall(file, method, req.params.get("model"), req.token);
		String result;
		try {
			result = handler.handle(call);
		} catch (Failure f) {
			result = f.reply;
		} catch (RuntimeException e) {
			System.err.println("[stand-in backend] " + file + "/" + method + " failed:");
			e.printStackTrace();
			fault(ex, 500, "Server", "服务器处理出错: " + e);
			return;
		}
		if (result == null || result.isEmpty()) {
			// an empty <MethodResult/> reads as null on the client
			result = Reply.fail("服务器没有返回数据");
		}
		if (backend.logCalls()) {
			System.err.println("[stand-in backend] " + file + "/" + method + " <- " + call.model + "\n    -> "
					+ (result.length() > 600 ? result.substring(0, 600) + "..." : result));
		}
		byte[] xml = SoapEnvelope.reply(method, result).getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "text/xml; charset=utf-8", xml);
	}

	private void file(HttpExchange ex, String host, String path, boolean head) throws IOException {
		FileStore.Entry f = backend.files().get(host, path);
		if (f == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (head) {
			ex.getResponseHeaders().set("Content-Type", f.contentType);
			ex.sendResponseHeaders(200, -1);
			return;
		}
		send(ex, 200, f.contentType, f.bytes());
	}

	private void fault(HttpExchange ex, int status, String code, String message) throws IOException {
		send(ex, status, "text/xml; charset=utf-8", SoapEnvelope.fault(code, message).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	/** The target host: from the absolute URI a proxy request carries, else from the Host header. */
	private static String host(HttpExchange ex, URI uri) {
		String host = uri.getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') > 0) {
				host = host.substring(0, host.indexOf(':'));
			}
		}
		return host == null ? "" : host.toLowerCase(Locale.ROOT);
	}

	private static String soapAction(Headers headers) {
		String action = headers.getFirst("SOAPAction");
		if (action == null) {
			return null;
		}
		action = action.replace("\"", "").trim();
		int slash = action.lastIndexOf('/');
		action = slash >= 0 ? action.substring(slash + 1) : action;
		return action.isEmpty() ? null : action;
	}

	private static String query(String rawQuery, String name) {
		if (rawQuery == null) {
			return null;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (k.equalsIgnoreCase(name)) {
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				return v.isEmpty() ? null : v;
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
