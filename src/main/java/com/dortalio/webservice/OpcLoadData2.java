/*
 * Same flow as OpcLoadData: it runs a BaseRequest's Gson form through its server and method in the
 * background and hands the parsed reply to server.after, but sends no header values.
 */
package com.dortalio.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.BaseRequest;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.HashMap;

public class OpcLoadData2<K> extends
        AsyncTask<Object, Void, K> {

	private LoadDataFromServer server;
	private OPCApplication opcApplication;
	private String responseClassName;

	public OpcLoadData2(LoadDataFromServer server, OPCApplication opcApplication,String responseClassName) {
		this.server = server;
		this.opcApplication = opcApplication;
		this.responseClassName=responseClassName;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected K doInBackground(Object... params) {
		String returnString = null;
		K result = null;
		try {
			BaseRequest baseRequest = (BaseRequest) params[0];
			SoapService soap = GetWebService.SoapService(
					baseRequest.getServerName(), baseRequest.getMethorName());
			// Body，不带Header
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			String model = GsonUtils.toJson(params[0]);
			// An empty serialisation returns null, which is still delivered to server.after.
			if(null==model || "".equals(model)) return null;
			bodys.put("model", model);
			Log.i("Test","request" + model);
			// The header list is passed as null, so no account, corporation, employee or version
			// values go with this request.
			returnString = soap.getResponseWebSerivce(null, bodys);
			Log.i("Test","response" + returnString);
			// Only replies containing "{" are parsed. Anything else, and every exception, gives
			// server.after a null result.
			if(returnString.contains("{")){
				result = (K) GsonUtils.fromJson(returnString, Class.forName(responseClassName));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(K result) {
		super.onPostExecute(result);
		server.after(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		server.before();
	}

}
