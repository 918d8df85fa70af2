package com.dortalio.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.ActionRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.Encrypt;
import com.dortalio.util.GetWebService;
import com.dortalio.webservice.imp.LoadDataFromServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SOAP loaders against a loopback server reached through the JVM's HTTP proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class OpcLoadDataTest {

	private HttpServer server;
	private final AtomicReference<String> body = new AtomicReference<String>();
	private final AtomicReference<String> target = new AtomicReference<String>();
	private final AtomicReference<String> action = new AtomicReference<String>();
	private volatile int status = 200;
	private volatile String reply;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			target.set(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath()
					+ "?" + exchange.getRequestURI().getQuery());
			action.set(exchange.getRequestHeaders().getFirst("SOAPAction"));
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static String envelope(String method, String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + text
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	private static ActionRequest logAction() {
		ActionRequest request = new ActionRequest();
		request.setServerName("userserver");
		request.setMethorName("LogAction");
		request.setAction("退出");
		return request;
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?: [^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);

		return m.find() ? m.group(1) : null;
	}

	@Test
	public void synchronousCallSendsModelAndParsesReply() {
		reply = envelope("LogAction", "{\"status\":\"1\",\"msg\":\"已记录\",\"result\":\"1\"}");
		OPCApplication app = (OPCApplication) RuntimeEnvironment.getApplication();

		SaveResponse response = new OpcLoadData3<SaveResponse>(app, "com.dortalio.response.SaveResponse")
				.doInBackground(logAction());

		assertEquals("1", response.getStatus());
		assertEquals("1", response.getResult());
		assertEquals("已记录", response.getMsg());
		assertEquals("ms.example/userserver.asmx?op=LogAction", target.get());
		assertEquals("http://tempuri.org/LogAction", action.get());
		String model = element(body.get(), "model");
		assertEquals("{\"Action\":\"退出\"}", model);
		assertEquals(Encrypt.MD5(model), element(body.get(), "Key"));
		assertEquals("Android", element(body.get(), "OS"));
	}

	@Test
	public void securityTokenCarriesTheLoginAndTheDeviceLanguage() {
		reply = envelope("LogAction", "1");
		Header.clear();
		Header login = Header.getInstance(RuntimeEnvironment.getApplication());
		login.setAccountId("A1");
		login.setCorpId("C1");
		login.setEmployeeId("E1");
		HashMap<String, Object> bodys = new HashMap<String, Object>();
		bodys.put("model", "{}");

		assertEquals("1", GetWebService.SoapService("userserver", "LogAction").getResponseWebSerivce(bodys));
		String token = element(body.get(), "SecurityToken");
		assertEquals("A1", element(token, "AccountId"));
		assertEquals("C1", element(token, "CorpId"));
		assertEquals("E1", element(token, "EmployeeId"));
		assertEquals(SoapService.versionCodeString, element(token, "Version"));
		assertEquals("赢销邦", element(token, "Product"));
		assertEquals("en", element(token, "Language"));

		RuntimeEnvironment.setQualifiers("zh-rTW");
		GetWebService.SoapService("userserver", "LogAction").getResponseWebSerivce(bodys);
		assertEquals("zh", element(body.get(), "Language"));

		// The error log also goes out before login: without a Header the ids are left out.
		Header.clear();
		GetWebService.SoapService("userserver", "LogError").getUpLogWebSerivce(bodys);
		token = element(body.get(), "SecurityToken");
		assertNull(element(token, "AccountId"));
		assertEquals("Android", element(token, "OS"));
		assertEquals(Encrypt.MD5("{}"), element(token, "Key"));
	}

	@Test
	public void replyWithoutJsonOrHttpFailureGivesNull() {
		OPCApplication app = (OPCApplication) RuntimeEnvironment.getApplication();
		reply = envelope("LogAction", "出错了");
		BaseResponse plain = new OpcLoadData3<BaseResponse>(app, "com.dortalio.response.SaveResponse")
				.doInBackground(logAction());
		assertNull(plain);
		assertNull(new OpcLoadData<SaveResponse>(null, app, "com.dortalio.response.SaveResponse")
				.doInBackground(logAction()));
		reply = envelope("LogAction", "{status:");
		assertNull(new OpcLoadData<SaveResponse>(null, app, "com.dortalio.response.SaveResponse")
				.doInBackground(logAction()));

		status = 500;
		reply = "server error";
		assertEquals("请检查网络", GetWebService.SoapService("userserver", "LogAction").getResponseWebSerivce(null));
	}

	@Test
	public void asyncLoaderHandsReplyToAfter() throws Exception {
		reply = envelope("LogAction", "{\"status\":\"1\",\"msg\":\"\",\"result\":\"1\"}");
		OPCApplication app = (OPCApplication) RuntimeEnvironment.getApplication();
		final AtomicReference<SaveResponse> got = new AtomicReference<SaveResponse>();
		final boolean[] before = {false};
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			@Override
			public void before() {
				before[0] = true;
			}

			@Override
			public void after(SaveResponse t) {
				got.set(t);
			}
		}, app, "com.dortalio.response.SaveResponse").execute(logAction());

		for (int i = 0; i < 100 && got.get() == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(before[0]);
		assertEquals("1", got.get().getResult());
	}
}
