/*
 * Sends sign records and sign requests to a SOAP web service and reduces each reply to a success
 * flag or a parsed response. Both methods follow the same sequence: build a SoapService for a
 * server and method, fill a list of header values from the Header instance, put one JSON string
 * under the body key "model", call getResponseWebSerivce, and interpret the returned string. sign
 * always targets employeeserver/SignMark and builds its JSON field by field from SignData. sign2
 * takes the server and method names from the request, serializes the whole request with GsonUtils,
 * and sends one extra header value.
 */
package com.dortalio.webservice;

import android.util.Log;

import com.dortalio.entity.Header;
import com.dortalio.entity.SignData;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.SaveSignRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SignService {

	public OPCApplication opcApplication;

	public SignService(OPCApplication opcApplication) {
		this.opcApplication = opcApplication;
	}

	public boolean sign(SignData signData) {
		try {
			// This runs before the three ids below are read from Header; sign2 makes no such call.
			Header.getInstance(opcApplication).destory();
			SoapService s = GetWebService.SoapService("employeeserver", "SignMark");
			// Header values are positional: account id, corp id, then employee id.
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			Log.i("Test", Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();

			// Each SignData getter maps to one named key, and the whole object travels as a single
			// string under "model".
			JSONObject param = new JSONObject();
			param.put("Type", signData.getSignType());// 签到类型
			param.put("DocDate", signData.getTime());//当前时间
			param.put("Address", signData.getAddress());//当前地址
			param.put("LAT", signData.getLatitude());//纬度
			param.put("LON", signData.getLongitude());//经度
			param.put("Province", signData.getProvince());
			param.put("City", signData.getCity());
			param.put("County", signData.getCounty());
			param.put("Status", signData.getStatus());//状态值
			param.put("EmployeeId", signData.getEmployId());
			param.put("V", signData.getV());
			param.put("Stay", signData.getStay());
			param.put("Mode", signData.getModel());
			param.put("BaiduAddr", signData.getBaiduAddr());
			param.put("GaodeAddr", signData.getGaodeAddr());
			param.put("SimModel", signData.getSimModel());
			param.put("MobileModel", signData.getMobileModel());
			param.put("IsEqual", signData.getIsEqual());
			param.put("GaodeLAT", signData.getGaodeLAT());
			param.put("GaodeLON", signData.getGaodeLON());
			param.put("GaodeR", signData.getGdRadius());
			param.put("BaiduR", signData.getBdRadius());
			param.put("InOut", signData.getInOut());
			bodys.put("model", param.toString());
			
			String resultStr = s.getResponseWebSerivce(headers,bodys);
			// Success has two accepted forms: the plain text "1", or a JSON object whose Status is
			// "1". For example, "1" returns true here, while {"Status":"0"} reaches the parse
			// below and returns false.
			if("1".equals(resultStr))return true;
			// 服务端也可能返回 JSON 格式的结果
			if(resultStr.startsWith("{")){
				// A null reply fails at startsWith, and a reply without Status fails at equals;
				// both exceptions end in the catch and return false.
				SaveResponse response = GsonUtils.fromJson(resultStr, SaveResponse.class);
				if(response.getStatus().equals("1")){
					return true;
				}else{
					return false;
				}
			}
			return false;
		} catch (Exception e) {
			// Network, parse and field errors all collapse into false, the same value as a
			// rejected sign.
			return false;
		}
	}

	public SaveResponse sign2(SaveSignRequest signRequest) {
		try {
			// The caller chooses the service and method through the request object.
			SoapService s = GetWebService.SoapService(signRequest.getServerName(), signRequest.getMethorName());
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			// A fourth header value "2.0" follows the three ids; sign omits it.
			headers.add("2.0");
			HashMap<String, Object> bodys = new HashMap<String, Object>();

			// The request object itself becomes the "model" JSON, so its field names decide the
			// keys the server sees.
			String json = GsonUtils.toJson(signRequest);
			bodys.put("model", json);
			String resultStr = s.getResponseWebSerivce(headers,bodys);
			SaveResponse response = GsonUtils.fromJson(resultStr, SaveResponse.class);
			return response;
		} catch (Exception e) {
			// Any exception, including a reply that is not valid JSON, yields null, so callers
			// must null-check.
			return null;
		}
	}
}
