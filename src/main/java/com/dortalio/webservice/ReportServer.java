/*
 * Fetches report data from the reportServer SOAP service and maps each JSON reply onto a bean with
 * Gson. Every method builds a SoapService through GetWebService, sends the account, corp and
 * employee ids from the Header singleton as headers, and puts a JSON object with a date range
 * under the body key "model". Any exception, including one caused by too few params, makes the
 * method return null, so callers must treat null as failure. The class is a lazily created
 * singleton whose OPCApplication comes from the first getInstance call.
 */
package com.dortalio.webservice;

import com.google.gson.Gson;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.office.bean.AttendanceBean;
import com.dortalio.opc.office.bean.DynamicAmountBean;
import com.dortalio.opc.office.bean.PointAmountBean;
import com.dortalio.opc.office.bean.VisitAmountBean;
import com.dortalio.opc.office.bean.VisitDataBean;
import com.dortalio.util.GetWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReportServer {
	
	/**
	 * Read by every request to reach the Header singleton.
	 */
	public OPCApplication opcApplication;
	
	public static ReportServer reportServer=null;
	
	private ReportServer(){}
	
	/**
	 * Creates the shared instance on the first call only. Later calls return it with the first
	 * OPCApplication and ignore their argument.
	 */
	public static ReportServer getInstance(OPCApplication opcApplication){
		if(reportServer==null){
			reportServer = new ReportServer();
			reportServer.opcApplication = opcApplication;
		}
		return reportServer;
	}
	
	//考勤汇总报表
	public AttendanceBean getEmployeeAttendanceDays(String... params){
		AttendanceBean attendanceBean = null;
		try {
			SoapService soapService = GetWebService.SoapService("reportServer", "GetEmployeeAttendanceDays");
			// 放入请求头部分的参数
		    List<String> headers = new ArrayList<String>();
		    headers.add(Header.getInstance(opcApplication).getAccountId());
		    headers.add(Header.getInstance(opcApplication).getCorpId());
		    headers.add(Header.getInstance(opcApplication).getEmployeeId());
		    // 放入请求体部分的参数
		    HashMap<String, Object> parameters = new HashMap<String, Object>();
		    JSONObject paramsJson = new JSONObject();
			// params[0] and params[1] are sent unchanged as DocDateMin and DocDateMax. With fewer
			// than two params the index error is caught and null is returned.
			paramsJson.put("DocDateMin", params[0]);
			paramsJson.put("DocDateMax", params[1]);
			// Empty employee and department lists are sent, the same in all four summary reports
			// in this class.
			paramsJson.put("ListEmployeeId", "");
			paramsJson.put("ListDeptId", "");
			parameters.put("model", paramsJson.toString());
			String result = soapService.getResponseWebSerivce(headers, parameters);
			Gson gson = new Gson();
			// Gson returns null for a null reply, so a missing reply and a failure look the same
			// to the caller.
			attendanceBean =gson.fromJson(result, AttendanceBean.class);
		} catch (Exception e) {
			attendanceBean = null;
		}
		return attendanceBean;
		
	}
	
	//取员工动态数报表
	public DynamicAmountBean getEmployeeDynamicAmount(String... params){
		DynamicAmountBean dynamicAmountBean = null;
		try {
			SoapService soapService = GetWebService.SoapService("reportServer", "GetEmployeeDynamicAmount");
			// 放入请求头部分的参数
		    List<String> headers = new ArrayList<String>();
		    headers.add(Header.getInstance(opcApplication).getAccountId());
		    headers.add(Header.getInstance(opcApplication).getCorpId());
		    headers.add(Header.getInstance(opcApplication).getEmployeeId());
		    // 放入请求体部分的参数
		    HashMap<String, Object> parameters = new HashMap<String, Object>();
		    JSONObject paramsJson = new JSONObject();
			// Same request shape as getEmployeeAttendanceDays; only the operation name and the
			// result bean differ.
			paramsJson.put("DocDateMin", params[0]);
			paramsJson.put("DocDateMax", params[1]);
			paramsJson.put("ListEmployeeId", "");
			paramsJson.put("ListDeptId", "");
			parameters.put("model", paramsJson.toString());
			String result = soapService.getResponseWebSerivce(headers, parameters);
			Gson gson = new Gson();
			dynamicAmountBean =gson.fromJson(result, DynamicAmountBean.class);
		} catch (Exception e) {
			dynamicAmountBean = null;
		}
		return dynamicAmountBean;
		
	}
	
	//取员工开点数报表
	public PointAmountBean getEmployeePointAmount(String... params){
		PointAmountBean pointAmountBean = null;
		try {
			SoapService soapService = GetWebService.SoapService("reportServer", "GetEmployeePointAmount");
			// 放入请求头部分的参数
		    List<String> headers = new ArrayList<String>();
		    headers.add(Header.getInstance(opcApplication).getAccountId());
		    headers.add(Header.getInstance(opcApplication).getCorpId());
		    headers.add(Header.getInstance(opcApplication).getEmployeeId());
		    // 放入请求体部分的参数
		    HashMap<String, Object> parameters = new HashMap<String, Object>();
		    JSONObject paramsJson = new JSONObject();
			// Same request shape as the two reports above, parsed into PointAmountBean.
			paramsJson.put("DocDateMin", params[0]);
			paramsJson.put("DocDateMax", params[1]);
			paramsJson.put("ListEmployeeId", "");
			paramsJson.put("ListDeptId", "");
			parameters.put("model", paramsJson.toString());
			String result = soapService.getResponseWebSerivce(headers, parameters);
			Gson gson = new Gson();
			pointAmountBean =gson.fromJson(result, PointAmountBean.class);
		} catch (Exception e) {
			pointAmountBean = null;
		}
		return pointAmountBean;
		
	}
	
	//取员工拜访次数报表
	public VisitAmountBean getEmployeeVisitAmount(String... params){
		VisitAmountBean visitAmountBean = null;
		try {
			SoapService soapService = GetWebService.SoapService("reportServer", "GetEmployeeVisitAmount");
			// 放入请求头部分的参数
		    List<String> headers = new ArrayList<String>();
		    headers.add(Header.getInstance(opcApplication).getAccountId());
		    headers.add(Header.getInstance(opcApplication).getCorpId());
		    headers.add(Header.getInstance(opcApplication).getEmployeeId());
		    // 放入请求体部分的参数
		    HashMap<String, Object> parameters = new HashMap<String, Object>();
		    JSONObject paramsJson = new JSONObject();
			// Same request shape again, parsed into VisitAmountBean; a malformed reply makes Gson
			// throw, which also ends in null.
			paramsJson.put("DocDateMin", params[0]);
			paramsJson.put("DocDateMax", params[1]);
			paramsJson.put("ListEmployeeId", "");
			paramsJson.put("ListDeptId", "");
			parameters.put("model", paramsJson.toString());
			String result = soapService.getResponseWebSerivce(headers, parameters);
			Gson gson = new Gson();
			visitAmountBean =gson.fromJson(result, VisitAmountBean.class);
		} catch (Exception e) {
			visitAmountBean = null;
		}
		return visitAmountBean;
		
	}
	/**
	 * 拜访量报表
	 * DocDateMin	开始时间
	 * DocDateMax	结束时间
	 * OrgId	组织ID
	 * @param params
	 * @return
	 */
	public VisitDataBean getVisit(String... params){
		VisitDataBean visitData = null;
		try {
			SoapService soapService = GetWebService.SoapService("reportServer", "GetVisit");
			// 放入请求头部分的参数
		    List<String> headers = new ArrayList<String>();
		    headers.add(Header.getInstance(opcApplication).getAccountId());
		    headers.add(Header.getInstance(opcApplication).getCorpId());
		    headers.add(Header.getInstance(opcApplication).getEmployeeId());
		    // 放入请求体部分的参数
		    HashMap<String, Object> parameters = new HashMap<String, Object>();
		    JSONObject paramsJson = new JSONObject();
			// Unlike the other reports, no employee or department lists are sent. params[2] is
			// sent as OrgId, so at least three params are needed, or the index error returns null.
			paramsJson.put("DocDateMin", params[0]);
			paramsJson.put("DocDateMax", params[1]);
			paramsJson.put("OrgId", params[2]);
			parameters.put("model", paramsJson.toString());
			String result = soapService.getResponseWebSerivce(headers, parameters);
			Gson gson = new Gson();
			visitData = gson.fromJson(result, VisitDataBean.class);
		} catch (Exception e) {
			visitData = null; 
		}
		return visitData;
		
	}
}
