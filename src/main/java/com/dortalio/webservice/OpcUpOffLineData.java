/*
 * Sends three kinds of records to SOAP web services and turns each reply into a SaveResponse:
 * stored offline records whose JSON is already built, visit steps and image uploads. Each static
 * method asks GetWebService for a SoapService named by fields of its argument, puts the JSON under
 * the single body key "model", and parses the reply with GsonUtils. Any exception yields null
 * instead of a response.
 */
package com.dortalio.webservice;

import android.util.Log;

import com.dortalio.entity.OffLineData;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Step;
import com.dortalio.pojo.UpImage;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.ErrorLog;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;

import java.util.HashMap;

public class OpcUpOffLineData {

	public static SaveResponse upOffLineData(OPCApplication opcApplication,OffLineData offLineData){
		SaveResponse saveResponse = null;
		
		try {
			SoapService soapService = GetWebService.SoapService(offLineData.getServer(), offLineData.getMethod());
			// 放入请求体部分的参数
			HashMap<String, Object> params = new HashMap<String, Object>();
			// A null or empty stored JSON sends nothing, so the method returns null, the same
			// result a failure gives.
			if(offLineData.getJson()!=null&&!"".equals(offLineData.getJson())){
			params.put("model", offLineData.getJson());
			String result = soapService.getResponseWebSerivce(params);
				saveResponse = GsonUtils.fromJson(result,SaveResponse.class);
			}
		} catch (Exception e) {
			// Failures here are not written to ErrorLog, unlike in the two methods below.
			saveResponse = null;
		}
		return saveResponse;
		
	}
	/**
	 * 提交拜访数据
	 * @param step
	 * @return
	 */
	public static SaveResponse upVisitData(Step step){
		SaveResponse saveResponse = null;
		try {
			SoapService soapService = GetWebService.SoapService(step.getServerName(),step.getMethorName());
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The whole Step object is serialized by GsonUtils and sent as the model string; the
			// server and method names come from the same object.
			String json = GsonUtils.toJson(step);
			Log.i("Test",json);
			params.put("model", json);
			String result = soapService.getResponseWebSerivce(params);
			Log.i("Test",result);
			saveResponse = GsonUtils.fromJson(result, SaveResponse.class);
		} catch (Exception e) {
			ErrorLog.save("upVisitData", e, false);
			saveResponse = null;
		}
		
		return saveResponse;
	
	}
	
	/**
	 * 上传图片
	 * @param upImage
	 * @return
	 */
	public static SaveResponse upImage(UpImage upImage){
		SaveResponse saveResponse = null;
		
		try {
			SoapService soapService = GetWebService.SoapService(upImage.getServerName(),upImage.getMethorName());
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			String json = GsonUtils.toJson(upImage);
			Log.i("Test",json);
			params.put("model", json);
			String result = soapService.getResponseWebSerivce(params);
			Log.i("Test",result);
			// Unlike upVisitData, the raw reply is also recorded through ErrorLog before parsing,
			// even when the call succeeds.
			ErrorLog.save("upImage result "+result, false);
			saveResponse = GsonUtils.fromJson(result, SaveResponse.class);
		} catch (Exception e) {
			ErrorLog.save("upImage", e, false);
			saveResponse = null;
		}
		return saveResponse;
	}
	
}
