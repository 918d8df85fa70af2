// Part of the stand-in backend (stubs/server): a stand-in for the app's SOAP backend at
// http://ms.example/<file>.asmx?op=<Method>. This class starts and stops the server and holds its
// state: the data store seeded from backend-seed.json, the files it serves, the SMS codes it
// issued and its settings.
package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInBackend {

	/** The seed file, on the class path beside the server classes. */
	public static final String SEED = "standin/backend-seed.json";

	private final Store store = new Store();
	private final FileStore files = new FileStore();
	private final Router router = new Router();
	private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<String, SmsCode>();
	private final JsonObject settings;
	private HttpServer server;
	private ExecutorService executor;
	private SocksFront socks;
	private TlsFront tls;
	private volatile boolean logCalls = Boolean.getBoolean("standin.backend.log");
	/** per "file/method" (lower case): calls received, and calls still to fail */
	private final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();

	public StandInBackend() {
		this(SEED);
	}

	/** A backend seeded from the given class-path resource. */
	public StandInBackend(String seedResource) {
		settings = Seed.load(seedResource, store);
		UserServer.register(this, router);
		SmsServer.register(this, router);
		CorpServer.register(this, router);
		EnumServer.register(this, router);
		VisitServer.register(this, router);
		PointServer.register(this, router);
		ProductServer.register(this, router);
		TaskServer.register(this, router);
		WorkRepServer.register(this, router);
		ReportServer.register(this, router);
		NoticeServer.register(this, router);
		LayoutServer.register(this, router);
		EmployeeServer.register(this, router);
		StockServer.register(this, router);
		OrderServer.register(this, router);
		PhotoServer.register(this, router);
		UserServer.publishPackage(this);
	}

	/** Starts listening on the loopback address; port 0 picks any free port. */
	public synchronized StandInBackend start(int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started on port " + getPort());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpFront(this));
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		tls = new TlsFront(this, executor);
		socks = new SocksFront(getPort(), tls.getPort(), executor);
		return this;
	}

	public synchronized int getPort() {
		if (server == null) {
			throw new IllegalStateException("not started");
		}
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			socks.stop();
			tls.stop();
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/**
	 * Points the JVM's HTTP proxy at this server, so HttpURLConnection requests to any host reach it,
	 * and its SOCKS proxy at the SOCKS front, for clients on plain sockets (Apache's DefaultHttpClient);
	 * those resolve the app's hosts through the hosts file beside the seed (-Djdk.net.hosts.file).
	 * HTTPS connections (HttpsURLConnection) go through the SOCKS front to the TLS front, whose
	 * certificate they are made to trust.
	 */
	public void useAsHttpProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(socks.getPort()));
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.clientContext().getSocketFactory());
	}

	/** The in-memory data, for tests that check what a call stored. */
	public Store store() {
		return store;
	}

	/** The files served on plain GET (update package, photos). */
	public FileStore files() {
		return files;
	}

	/** Logs each call to stderr. */
	public void setLogCalls(boolean log) {
		logCalls = log;
	}

	/**
	 * Makes CheckPatch offer a newer version: optional ("1") or forced ("2"). The package is served
	 * at the Uri the reply names.
	 */
	public void publishUpdate(String version, String info, boolean forced) {
		synchronized (settings) {
			JsonObject update = settings.getAsJsonObject("Update");
			update.addProperty("Mode", forced ? "forced" : "optional");
			update.addProperty("Version", version);
			update.addProperty("Info", info);
		}
		UserServer.publishPackage(this);
	}

	/** Makes CheckPatch answer that there is no newer version. */
	public void withdrawUpdate() {
		synchronized (settings) {
			settings.getAsJsonObject("Update").addProperty("Mode", "none");
		}
	}

	/** "dialog": SendMobileCheck2 answers status "2" with the code; "sms": status "1" (code sent by SMS). */
	public void setSmsMode(String mode) {
		synchronized (settings) {
			settings.addProperty("SmsMode", mode);
		}
	}

	/** The code last issued to a mobile number and still valid, or null. */
	public String smsCode(String mobile) {
		SmsCode code = smsCodes.get(mobile);
		return code == null || code.expired() ? null : code.code;
	}

	/** For tests: the next `times` calls of file/method fail as a server error (a SOAP fault). */
	public void failNext(String file, String method, int times) {
		if (times > 0) {
			failures.put(Router.key(file, method), times);
		} else {
			failures.remove(Router.key(file, method));
		}
	}

	/** How many calls of file/method arrived. */
	public int calls(String file, String method) {
		return calls.getOrDefault(Router.key(file, method), 0);
	}

	/** Counts a call; true when it is to fail (see failNext). */
	boolean arrive(String file, String method) {
		String key = Router.key(file, method);
		calls.merge(key, 1, Integer::sum);
		boolean[] fail = { false };
		failures.computeIfPresent(key, (k, n) -> {
			fail[0] = true;
			return n > 1 ? n - 1 : null;
		});
		return fail[0];
	}

	JsonObject settings() {
		return settings;
	}

	Map<String, SmsCode> smsCodes() {
		return smsCodes;
	}

	Router router() {
		return router;
	}

	boolean logCalls() {
		return logCalls;
	}

	/** Who calls, from the SecurityToken; null when the ids name no account. */
	Caller caller(SoapCall call) {
		return Caller.of(store, call.token("AccountId"), call.token("CorpId"), call.token("EmployeeId"));
	}

	/** Who calls, or a failure with the given reply text when the token names no account. */
	Caller requireCaller(SoapCall call, String failureReply) {
		Caller caller = caller(call);
		if (caller == null) {
			throw new Failure(failureReply);
		}
		return caller;
	}

	Caller requireCaller(SoapCall call) {
		return requireCaller(call, Reply.fail("登录已失效，请重新登录"));
	}

	static final class SmsCode {
		final String code;
		final long issuedAt;

		SmsCode(String code, long issuedAt) {
			this.code = code;
			this.issuedAt = issuedAt;
		}

		boolean expired() {
			return System.currentTimeMillis() - issuedAt > 10 * 60 * 1000L;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInBackend backend = new StandInBackend();
		backend.setLogCalls(true);
		backend.start(port);
		System.out.println("stand-in backend on 127.0.0.1:" + backend.getPort()
				+ " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort()
				+ "; SOCKS proxy: -DsocksProxyHost=127.0.0.1 -DsocksProxyPort=" + backend.socks.getPort() + ")");
		Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
		Thread.currentThread().join();
	}
}
