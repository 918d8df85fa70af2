/*
 * Runs a BaseRequest synchronously on the calling thread and returns the reply parsed into the
 * class named by responseClassName, or null. It uses the body-only service calls, and a request
 * whose method name is LogError goes to the separate log-upload call.
 */
package com.dortalio.webservice;

import android.util.Log;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.BaseRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;

import java.util.HashMap;

public class OpcLoadData3<T> {


	private OPCApplication opcApplication;
	private String responseClassName;

	public OpcLoadData3(OPCApplication opcApplication,String responseClassName) {
		this.opcApplication = opcApplication;
		this.responseClassName=responseClassName;
	}

	/**
	 * The result is cast to BaseResponse, so responseClassName must name a BaseResponse type. Otherwise
	 * the cast throws and null is returned.
	 */
	public <R extends BaseResponse> R doInBackground(BaseRequest baseRequest) {
		String returnString = null;
		BaseResponse result = null;
		try {
			SoapService soap = GetWebService.SoapService(baseRequest.getServerName(), baseRequest.getMethorName());
			// Body
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			String model = GsonUtils.toJson(baseRequest);
			if(null==model || "".equals(model)) return null;
			bodys.put("model", model);
			Log.i("Test","request---" + model);
			// 错误日志走单独的上传接口
			if(baseRequest.getMethorName().equals("LogError")){
				returnString = soap.getUpLogWebSerivce(bodys);
			}
			else{
				returnString = soap.getResponseWebSerivce(bodys);
			}
			Log.i("Test","response---" + returnString);
			if(returnString.contains("{")){
				result = (BaseResponse) GsonUtils.fromJson(returnString, Class.forName(responseClassName));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		// The cast to R is unchecked. If the caller's R does not match responseClassName, the
		// ClassCastException surfaces at the caller's assignment, not here.
		return (R) result;
	}
}
