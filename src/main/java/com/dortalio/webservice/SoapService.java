/*
 * Builds one SOAP 1.1 call with ksoap2, sends it over HTTP and returns the reply as a string. A
 * constructor or the setters fix the namespace, method name, URL and SOAPAction. Each call method
 * then builds a SecurityToken header holding the ids, version, product, OS and language, and adds
 * every body entry as a string property. When a body key named model is present, its MD5 is
 * appended to the token as a Key element. The envelope and transport are instance fields that
 * every call reuses and changes, so calls on one instance are not independent. Any exception
 * becomes a fixed error text instead of a throw.
 */
package com.dortalio.webservice;

import android.util.Log;

import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.Encrypt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * webservice相对复杂的调用类. new SoapService(nameSpace, methodName,
 * url).getResponseWebSerivce(headers,bodys);
 */
public class SoapService {
	/**
	 * Created with an empty URL and a 120000 ms timeout. The real URL is set just before each
	 * call, and a fresh transport replaces this one after a call whose connection object existed.
	 */
	private HttpTransportSE ht = null;
	/**
	 * Namespace for the method element and every header element. Only the three-argument
	 * constructor replaces it.
	 */
	private String nameSpace = "http://tempuri.org/";
	private String methodName;
	private String url;
	/**
	 * Sent as the SOAPAction. The two- and three-argument constructors derive it as namespace text
	 * followed by the method name, so method Save gives the namespace followed by Save. The
	 * no-argument constructor leaves it null until setSoapAction is called.
	 */
	private String soapAction;
	/**
	 * Holds the primitive from the last successful call and is overwritten by each one.
	 */
	private SoapPrimitive detail;
	/**
	 * Reused by every call on this instance; each call overwrites its header and body.
	 */
	private SoapSerializationEnvelope envelope;
	/**
	 * Sent as the Version header element. It is public and static, so changing it affects every
	 * instance.
	 */
	public static String versionCodeString = "5.1.1";
	private static String appName = "赢销邦";

	/**
	 * Leaves methodName, url and soapAction null, so a caller must set all three through the
	 * setters before any call.
	 */
	public SoapService() {
		super();
		ht = new HttpTransportSE("", 120000);
		// All three constructors must use the same version.
		envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	}

	public SoapService(String methodName, String url) {
		super();
		ht = new HttpTransportSE("", 120000);
		envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		this.methodName = methodName;
		this.url = url;
		this.soapAction = nameSpace + methodName;
	}

	public SoapService(String nameSpace, String methodName, String url) {
		super();
		ht = new HttpTransportSE("", 120000);
		envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		// soapAction below is built from the passed namespace, so the elements and the action
		// agree.
		this.nameSpace = nameSpace;
		this.methodName = methodName;
		this.url = url;
		this.soapAction = nameSpace + methodName;
	}

	/**
	 * Overrides the derived action. It is needed after the no-argument constructor, and
	 * setMethodName does not update it.
	 */
	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Changing the method name does not recompute soapAction; call setSoapAction as well.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * 获取WEB服时候的结果
	 * 
	 * @param bodys
	 *            传递参数
	 * @return 返回的结果
	 */
	public String getResponseWebSerivce(HashMap<String, Object> bodys) {
		// Builds the same SecurityToken as the two-argument form.
		return getResponseWebSerivce(null, bodys);
	}

	/**
	 * 获取WEB服时候的结果
	 * 
	 * @param headers
	 *            头部参数
	 * @param bodys
	 *            传递参数
	 * @return 返回的结果
	 */
	public String getResponseWebSerivce(List<String> headers,
			HashMap<String, Object> bodys) {
		// result ends up holding either the reply text or the fixed error text set in the catch.
		String result;
		String jsonKey;
		try {
			// Method element named after methodName; the body properties are added to it below.
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			jsonKey = "";
			// The envelope takes an array of header elements, and only the SecurityToken goes in
			// it.
			Element[] header = new Element[1];
			// 头部验证
			Element securityToken = new Element().createElement(nameSpace,
					"SecurityToken");

			Element accountId = new Element().createElement(nameSpace,
					"AccountId");
			// The ids come from the shared Header singleton, so its session values must be filled
			// before calling.
			accountId.addChild(Node.TEXT, Header.getInstance().getAccountId());
			securityToken.addChild(Node.ELEMENT, accountId);

			Element corpId = new Element().createElement(nameSpace, "CorpId");
			corpId.addChild(Node.TEXT, Header.getInstance().getCorpId());
			securityToken.addChild(Node.ELEMENT, corpId);

			Element employeeId = new Element().createElement(nameSpace,
					"EmployeeId");
			employeeId
					.addChild(Node.TEXT, Header.getInstance().getEmployeeId());
			securityToken.addChild(Node.ELEMENT, employeeId);

			// 添加软件版本号 --
			Element versionCode = new Element().createElement(nameSpace,
					"Version");
			versionCode.addChild(Node.TEXT, versionCodeString);
			securityToken.addChild(Node.ELEMENT, versionCode);

			// 添加软件产品 --
			Element product = new Element().createElement(nameSpace, "Product");
			product.addChild(Node.TEXT, appName);
			securityToken.addChild(Node.ELEMENT, product);

			// 添加手机操作系统 --
			Element os = new Element().createElement(nameSpace, "OS");
			os.addChild(Node.TEXT, "Android");
			securityToken.addChild(Node.ELEMENT, os);

			// 添加语言 --
			Locale locale = OPCApplication.getInstance().getResources()
					.getConfiguration().locale;
			// Language comes from the app's current configuration locale. Only zh is sent as zh;
			// any other language, such as fr or de, is sent as en.
			String language = locale.getLanguage().toLowerCase();
			if (language.equals("zh")) {// 中文
				Element language_ = new Element().createElement(nameSpace,
						"Language");
				language_.addChild(Node.TEXT, "zh");
				securityToken.addChild(Node.ELEMENT, language_);
			} else { // ---------------其他语言目前默认英文
				Element language_ = new Element().createElement(nameSpace,
						"Language");
				language_.addChild(Node.TEXT, "en");
				securityToken.addChild(Node.ELEMENT, language_);
			}

			// The token sits in the array now but stays mutable, so a Key child added after the
			// body loop still appears in the sent header.
			header[0] = securityToken;

			/* 参数传递 */
			if (bodys != null) {
				// Every value is sent through toString, so a null value throws and the call
				// returns the error text. Property order follows HashMap iteration, not insertion
				// order.
				Iterator<String> iterator = bodys.keySet().iterator();
				while (iterator.hasNext()) {
					PropertyInfo pi = new PropertyInfo();
					String keys = iterator.next();
					Object values = bodys.get(keys);
					pi.setName(keys);
					pi.setValue(values.toString());
					rpc.addProperty(pi);
					// Only a key named exactly model produces a Key, hashed from the same string
					// that is sent in the body.
					if (keys.equals("model")) {
						jsonKey = Encrypt.MD5(values.toString());
					}
				}
			}
			// When present, Key is the last child of SecurityToken, after Language.
			if (jsonKey != "") {
				Element key = new Element().createElement(nameSpace, "Key");
				key.addChild(Node.TEXT, jsonKey);
				securityToken.addChild(Node.ELEMENT, key);
				Log.i("Test", "jsonKey" + jsonKey);
			}
			/* 头部验证 */
			if (header != null) {
				envelope.headerOut = header;
			}
			envelope.bodyOut = rpc;
			/* 使用.net 进行 */
			envelope.dotNet = true;
			// 设置输出的SoapObject
			envelope.setOutputSoapObject(rpc);

			ht.setUrl(url);
			// Blocks the calling thread for the network round trip, up to the transport timeout,
			// so it must not run on Android's main thread.
			ht.call(soapAction, envelope);
			// 服务器所有对象会包在SoapObject和SoapPrimitive对象中
			detail = (SoapPrimitive) envelope.getResponse();
			// Reaching here means the reply was a single primitive; a complex object reply fails
			// the cast above and falls into the catch.
			result = detail.toString();
			// 断开连接
			ServiceConnection con = ht.getServiceConnection();
			// The transport is replaced only when a connection object exists; after an exception
			// the old transport stays in place.
			if (con != null) {
				con.disconnect();
				ht = new HttpTransportSE("", 120000);
			}
		} catch (Exception e) {
			// Network errors, SOAP faults and unexpected reply types all return this same text, so
			// callers can only detect failure by comparing against it.
			result = "请检查网络";
		}
		/** 返回结果 */
		return result;
	}

	/**
	 * 获取WEB服时候的结果
	 * 
	 * @param bodys
	 *            传递参数
	 * @return 返回的结果
	 */
	public String getUpLogWebSerivce(HashMap<String, Object> bodys) {
		// Makes the same call as getResponseWebSerivce but tolerates a missing session or
		// application, skipping the id elements or the Language element instead of failing.
		String result;
		String jsonKey;
		try {
			Log.i("test", "getUpLogSerivce");
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			jsonKey = "";
			Element[] header = new Element[1];
			// 头部验证
			Element securityToken = new Element().createElement(nameSpace,
					"SecurityToken");

			// Reads the static Header.header field directly. With no session the token carries
			// only Version, Product, OS, Language and, if present, Key.
			if (Header.header != null) {
				Element accountId = new Element().createElement(nameSpace,
						"AccountId");
				accountId.addChild(Node.TEXT, Header.header.getAccountId());
				securityToken.addChild(Node.ELEMENT, accountId);

				Element corpId = new Element().createElement(nameSpace,
						"CorpId");
				corpId.addChild(Node.TEXT, Header.header.getCorpId());
				securityToken.addChild(Node.ELEMENT, corpId);

				Element employeeId = new Element().createElement(nameSpace,
						"EmployeeId");
				employeeId
						.addChild(Node.TEXT, Header.header.getEmployeeId());
				securityToken.addChild(Node.ELEMENT, employeeId);
			}

			// 添加软件版本号 --
			Element versionCode = new Element().createElement(nameSpace,
					"Version");
			versionCode.addChild(Node.TEXT, versionCodeString);
			securityToken.addChild(Node.ELEMENT, versionCode);

			// 添加软件产品 --
			Element product = new Element().createElement(nameSpace, "Product");
			product.addChild(Node.TEXT, appName);
			securityToken.addChild(Node.ELEMENT, product);

			// 添加手机操作系统 --
			Element os = new Element().createElement(nameSpace, "OS");
			os.addChild(Node.TEXT, "Android");
			securityToken.addChild(Node.ELEMENT, os);

			// 添加语言 --
			if (OPCApplication.getInstance()!=null){
			Locale locale = OPCApplication.getInstance().getResources()
					.getConfiguration().locale;
			String language = locale.getLanguage().toLowerCase();
			if (language.equals("zh")) {// 中文
				Element language_ = new Element().createElement(nameSpace,
						"Language");
				language_.addChild(Node.TEXT, "zh");
				securityToken.addChild(Node.ELEMENT, language_);
			} else { // ---------------其他语言目前默认英文
				Element language_ = new Element().createElement(nameSpace,
						"Language");
				language_.addChild(Node.TEXT, "en");
				securityToken.addChild(Node.ELEMENT, language_);
			}
			}

			header[0] = securityToken;

			/* 参数传递 */
			if (bodys != null) {
				Iterator<String> iterator = bodys.keySet().iterator();
				while (iterator.hasNext()) {
					PropertyInfo pi = new PropertyInfo();
					String keys = iterator.next();
					Object values = bodys.get(keys);
					pi.setName(keys);
					pi.setValue(values.toString());
					rpc.addProperty(pi);
					if (keys.equals("model")) {
						jsonKey = Encrypt.MD5(values.toString());
					}
				}
			}
			if (jsonKey != "") {
				Element key = new Element().createElement(nameSpace, "Key");
				key.addChild(Node.TEXT, jsonKey);
				securityToken.addChild(Node.ELEMENT, key);
				Log.i("Test", "jsonKey" + jsonKey);
			}
			/* 头部验证 */
			if (header != null) {
				envelope.headerOut = header;
			}
			envelope.bodyOut = rpc;
			/* 使用.net 进行 */
			envelope.dotNet = true;
			// 设置输出的SoapObject
			envelope.setOutputSoapObject(rpc);

			ht.setUrl(url);
			ht.call(soapAction, envelope);
			// 服务器所有对象会包在SoapObject和SoapPrimitive对象中
			detail = (SoapPrimitive) envelope.getResponse();
			result = detail.toString();
			// 断开连接
			ServiceConnection con = ht.getServiceConnection();
			if (con != null) {
				con.disconnect();
				ht = new HttpTransportSE("", 120000);
			}
		} catch (Exception e) {
			result = "请检查网络";
		}
		/** 返回结果 */
		return result;
	}
}
