/*
 * Runs one BaseRequest against its own SOAP server and method off the UI thread, bracketed by
 * server.before and server.after. The request object itself, serialised with Gson, is the whole
 * "model" body. The header carries the account, corporation and employee values plus the fixed
 * value "2.0".
 */
package com.dortalio.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.BaseRequest;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * params[0] must be a BaseRequest; its Gson form is sent as "model". The reply is parsed into the
 * class named by responseClassName and passed to server.after on the UI thread.
 */
public class OpcLoadData<K> extends
        AsyncTask<Object, Void, K> {

	private LoadDataFromServer server;
	private OPCApplication opcApplication;
	private String responseClassName;

	public OpcLoadData(LoadDataFromServer server, OPCApplication opcApplication,String responseClassName) {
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
			// Header
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			// Fourth header value, sent after the three identity values. OpcLoadDataOrSave sends
			// the same four.
			headers.add("2.0");
			// Body
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			String model = GsonUtils.toJson(params[0]);
			// An empty serialisation ends the task with null, which still reaches server.after.
			if(null==model || "".equals(model)) return null;
			bodys.put("model", model);
			Log.i("Test","request" + model);
			returnString = soap.getResponseWebSerivce(headers, bodys);
			Log.i("Test","response" + returnString);
			// A reply without "{" leaves result null. A null reply, an unknown class name or a
			// parse failure also ends in null through the catch.
			if(returnString.contains("{")){
				result = (K) GsonUtils.fromJson(
						returnString, Class.forName(responseClassName));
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
		// Runs on the UI thread before doInBackground starts.
		server.before();
	}

}
