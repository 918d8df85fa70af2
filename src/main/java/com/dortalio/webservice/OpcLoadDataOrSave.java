/*
 * Sends a BaseRequest like OpcLoadData, but when the reply carries no JSON it stores the request
 * for later sending and reports a saved result instead. The offline record, written through
 * OffLineDataDao, keeps the Gson model, the server and method names, the request class name, the
 * employee Id, a random UUID and the app's version name. server.before and server.after bracket
 * the background work on the UI thread.
 */
package com.dortalio.webservice;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.dortalio.dao.OffLineDataDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.OffLineData;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.BaseRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class OpcLoadDataOrSave <K> extends
AsyncTask<Object, Void, K> {

	private LoadDataFromServer server;
	private OPCApplication opcApplication;
	private String responseClassName;

	public OpcLoadDataOrSave(LoadDataFromServer server, OPCApplication opcApplication,String responseClassName) {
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
			headers.add("2.0");
			// Body
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			String model = GsonUtils.toJson(params[0]);
			if(null==model || "".equals(model)) return null;
			bodys.put("model", model);
			Log.i("Test","request" + model);
			returnString = soap.getResponseWebSerivce(headers, bodys);
			Log.i("Test","response" + returnString);
			// Any reply without "{", including "" from a failed call, is stored offline. A null
			// reply instead throws here and ends in null with nothing stored.
			if(!returnString.contains("{")){
				// 请求失败时保存为离线数据，稍后同步
				OffLineDataDao offLineDataDao = new OffLineDataDao(opcApplication);
				OffLineData data = new OffLineData();
				data.setDatastatus("1");
				data.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
				data.setJson(model);
				data.setMethod(baseRequest.getMethorName());
				data.setServer(baseRequest.getServerName());
				// Each record gets a fresh random UUID, so sending the same request twice while
				// offline stores two records.
				data.setUuId(UUID.randomUUID().toString());
				// The url field holds the BaseRequest subclass's class name, not an address.
				data.setUrl(baseRequest.getClass().getName());
				PackageManager pm = opcApplication.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(opcApplication.getPackageName(), 0);
				// 版本名
				String versionName = pi.versionName;
				data.setVersion(versionName);
				// The insert runs before the SaveResponse is built. If it or the package lookup
				// throws, the catch returns null and the caller never sees the saved message.
				offLineDataDao.insertOffLineData(data);
				SaveResponse saveResponse = new SaveResponse();
				result = (K) saveResponse;
				// The message says the data was saved locally and will sync to the server once the
				// network is good. Result and status are both set to "1".
				saveResponse.setMsg("已保存到本地,网络良好时 自动同步到服务器");
				saveResponse.setResult("1");
				saveResponse.setStatus("1");
			}
			else{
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
