/*
 * Wraps the point and enumeration operations of a SOAP web service: saving a point, several paged
 * or filtered FindAll queries, a single-point Find, and channel or enum lookups. Each method
 * builds a SoapService through GetWebService, sends the account, corp and employee ids from the
 * Header singleton as request headers, and puts a JSON object under the body key "model". List
 * replies go through parseListJSON and single replies through parsePointJSON, and both treat a
 * reply without "{" as empty. The instance is a lazily created singleton whose OPCApplication is
 * fixed by the first getInstance call, and the query methods catch only JSONException.
 */
package com.dortalio.webservice;

import android.util.Log;

import com.dortalio.dto.FindPointCondition;
import com.dortalio.entity.Channel;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.response.FindPointEmumsResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointService {
	
	/**
	 * Shared by the whole process and set once by getInstance.
	 */
	private static PointService pointService = null;
	/**
	 * Page size sent by the query methods that do not take one from the caller; it is kept as a
	 * string because it goes straight into the JSON model.
	 */
	private static String PageSize = "10";
	/**
	 * Set only by getInstance; every request reads the Header singleton through it.
	 */
	public OPCApplication opcApplication;
	
	private PointService(){};
	
	/**
	 * Only the first call creates the instance and stores its OPCApplication. The argument of any
	 * later call is ignored, so every caller shares the context passed first.
	 */
	public static PointService getInstance(OPCApplication opcApplication){
		if(pointService==null){
			pointService = new PointService();
			pointService.opcApplication = opcApplication;
		}
		return pointService;
	}

	
	/**
	 * wss--PointServer--save
	 * @param point
	 * @return 成功或失败
	 */
	public String create(Point point) {
		// Stays 失败 unless the service replies exactly "1". A null reply throws inside the try, and
		// any exception is swallowed, so the caller only ever sees 成功 or 失败.
		String text = "失败";
		try {
			SoapService soapService = GetWebService.SoapService("pointserver", "Save");
			// 放入请求头部分的参数
			List<String> headers = new ArrayList<String>();
			// The same three headers, in the order account, corp, employee id, open every request
			// in this class.
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			// 放入请求体部分的参数
			HashMap<String, Object> params = new HashMap<String, Object>();
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("Address", point.getAddress());
			paramsJson.put("LAT",point.getLatitude());
			paramsJson.put("LON",point.getLongitude());
			paramsJson.put("Province", point.getProvince());
			paramsJson.put("City", point.getCity());
			paramsJson.put("County", point.getCounty());
			paramsJson.put("ChannelId", point.getChannelId());
			paramsJson.put("Id", point.getId());
			paramsJson.put("Channel", point.getChannelName());
			// The door number is sent as HouseNumber; when the point is read back, parseListJSON
			// appends it to Address.
			paramsJson.put("HouseNumber", point.getDoorNum());
			paramsJson.put("LinkPerson", point.getLinkPerson());
			paramsJson.put("Name", point.getName());
			paramsJson.put("TelePhone", point.getTelePhone());
			params.put("model", paramsJson.toString());
			String result = soapService.getResponseWebSerivce(headers, params);
			if(result.equals("1")){
				text = "成功";
			}else{
				text = "失败";
			}
		} catch (Exception e) {
		}
		return text;

	}

	/**
	 * Turns a JSON array reply into Points, and a null reply or one without "{" gives an empty
	 * list. Every key is read with getString, which throws when a key is missing. The catch then
	 * returns the points built before the failing element, so a bad element shortens the list
	 * instead of emptying it.
	 */
	private ArrayList<Point> parseListJSON(String json){
		ArrayList<Point> list = new ArrayList<Point>();
		JSONObject jsonObject = null;
		try{
			if (json != null && json.contains("{")) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("Id");
					String code = jsonObject.getString("Code");
					String name = jsonObject.getString("Name");
					String linkPerson = jsonObject.getString("LinkPerson");
					String telePhone = jsonObject.getString("TelePhone");
					String address = jsonObject.getString("Address");
					String houseNumber = jsonObject.getString("HouseNumber");
					String channelId = jsonObject.getString("ChannelId");
					String channeName = jsonObject.getString("Channel");
					String statusID = jsonObject.getString("StatusId");
					String status = jsonObject.getString("Status");
					String ABC_id = jsonObject.getString("AbcId");
					String ABC = jsonObject.getString("Abc");
					String province = jsonObject.getString("Province");
					String city = jsonObject.getString("City");
					String county = jsonObject.getString("County");
					String description = jsonObject.getString("Description");
					jsonObject.getString("VisitStatus");
					String latitude = jsonObject.getString("LAT");
					String longitude = jsonObject.getString("LON");
					String employee = jsonObject.getString("Employee");
					String orgFullName = jsonObject.getString("OrgFullName");
					String lastVisitDate = jsonObject.getString("LastVisit");
					// The address passed to the constructor is Address with HouseNumber appended
					// and no separator, so Address "A" and HouseNumber "5" give "A5". The house
					// number is also passed on its own.
					Point point = new Point(id, code, name, linkPerson,
							telePhone, address + houseNumber, houseNumber,
							channelId, channeName, description, province, city,
							county, longitude, latitude);
					point.setAbcId(ABC_id);
					point.setAbcName(ABC);
					point.setStatusId(statusID);
					point.setStatusName(status);
					// Visit status is derived from the LastVisit text by
					// AllDate.getDisanceDayByDate with an empty second argument, not taken from
					// the reply.
					point.setVisitStatus(AllDate.getDisanceDayByDate(lastVisitDate, ""));
					point.setEmployee(employee);
					point.setOrgFullName(orgFullName);
					point.setLastVisit(lastVisitDate);
					list.add(point);
				}
			}
		}catch(Exception e){
		}
		return list;
		
	}
	
	
	
	/**
	 * 按姓名或电话或联系人查询
	 * wss--pointserver-find2-byName&linkPerson&Phone
	 * @param params
	 * @return
	 */
	public ArrayList<Point> findByNameOrTelOrLink(String... params){
		ArrayList<Point> list = null;
		try {
					// Expects at least two params, search text then page index. Fewer throw
					// ArrayIndexOutOfBoundsException, which the JSONException catch does not stop.
					// The employee id goes both into the headers and into the model, and the page
					// size is always PageSize.
					SoapService soapService = GetWebService.SoapService("pointserver", "FindAll");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    paramsJson.put("SearchText", params[0]);
				    paramsJson.put("PageIndex",params[1]);
				    paramsJson.put("EmployeeId", Header.getInstance(opcApplication).getEmployeeId());
				    paramsJson.put("PageSize", PageSize);
				    soapParams.put("model", paramsJson.toString());
					String result = soapService.getResponseWebSerivce(headers, soapParams);
					list = parseListJSON(result);
		} catch (JSONException e) {
			// A JSON build error gives an empty list; any other exception reaches the caller.
			list = new ArrayList<Point>();
		}
		return list;
		
	}
	
	/**
	 * 按姓名或电话或联系人查询
	 * wss--pointserver-find2-byName&linkPerson&Phone
	 * （代表拜访 额外参数）
	 * @param params
	 * @return
	 */
	public ArrayList<Point> findByNameOrTelOrLink2(String... params){
		ArrayList<Point> list = null;
		try {
					SoapService soapService = GetWebService.SoapService("pointserver", "FindAll");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    paramsJson.put("SearchText", params[0]);
				    paramsJson.put("PageIndex",params[1]);
				    // The argument count picks the filters. With two args only the search text and
				    // page index are sent. With four, params[2] is the visit day, params[3] the
				    // visit status, and Type "Sub" is added. With five, the same day and status
				    // are sent plus params[4] as EmployeeId, and no Type is added. Any other
				    // count, such as three, ignores everything after the page index. For example,
				    // ("x","1","全部","2") sends VisitDay "", VisitStatus "2", PageSize "10" and
				    // Type "Sub".
				    if(params.length == 2){
				    	paramsJson.put("PageSize", PageSize);
				    }else if(params.length == 4){
				    	// The day value 全部 is sent as an empty string, and any other value passes
				    	// through unchanged. The same mapping is used below and in
				    	// findByNameOrTelOrLinkForDistribute.
				    	paramsJson.put("VisitDay","全部".equals(params[2])?"":params[2]);
				    	paramsJson.put("VisitStatus", params[3]);
				    	paramsJson.put("PageSize", PageSize);
				    	paramsJson.put("Type", "Sub");
				    }else if(params.length==5){
				    	paramsJson.put("VisitDay","全部".equals(params[2])?"":params[2]);
				    	paramsJson.put("VisitStatus", params[3]);
				    	paramsJson.put("EmployeeId", params[4]);
				    	paramsJson.put("PageSize", PageSize);
				    }else{
				    	paramsJson.put("PageSize", PageSize);
				    }
				    soapParams.put("model", paramsJson.toString());
					String result = soapService.getResponseWebSerivce(headers, soapParams);
					list = parseListJSON(result);
		} catch (JSONException e) {
			list = new ArrayList<Point>();
		}
		return list;
	
	}

	/**
	 * 按条件查询网点--pointserver-findall
	 */
	public List<Point> getAllPointByCondition(FindPointCondition findPointCondition) {
		ArrayList<Point> list = null;
		try {
					SoapService soapService = GetWebService.SoapService("pointserver", "FindAll");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    // Paging comes from the condition object instead of PageSize. No EmployeeId is
				    // added to the model; the employee id is sent only in the headers.
				    paramsJson.put("SearchText", findPointCondition.getSearchText());
				    paramsJson.put("PageIndex", findPointCondition.getPageIndex());
				    paramsJson.put("PageSize", findPointCondition.getPageSize());
				    soapParams.put("model", paramsJson.toString());
					String result = soapService.getResponseWebSerivce(headers, soapParams);
					list = parseListJSON(result);
		} catch (JSONException e) {
			list = new ArrayList<Point>();
		}
		return list;
	}

	
	/**
	 * 按姓名或电话或联系人查询
	 * wss--pointserver-find2-byName&linkPerson&Phone
	 * （代表分配）
	 * @param params
	 * @return
	 */
	public ArrayList<Point> findByNameOrTelOrLinkForDistribute(String... params){
		ArrayList<Point> list = null;
		try {
					SoapService soapService = GetWebService.SoapService("pointserver", "FindAll");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    // Reads positions 0 to 4 as search text, page index, page size, visit day and
				    // visit status, so fewer args throw ArrayIndexOutOfBoundsException outside the
				    // catch. The EmployeeId in the model always comes from Header, not from the
				    // caller.
				    paramsJson.put("SearchText", params[0]);
				    paramsJson.put("PageIndex", params[1]);
				    paramsJson.put("PageSize", params[2]);
				    paramsJson.put("VisitDay", "全部".equals(params[3])?"":params[3]);
			    	paramsJson.put("VisitStatus", params[4]);
			    	paramsJson.put("EmployeeId", Header.getInstance(opcApplication).getEmployeeId());
				    soapParams.put("model", paramsJson.toString());
					String result = soapService.getResponseWebSerivce(headers, soapParams);
					list = parseListJSON(result);
		} catch (JSONException e) {
			list = new ArrayList<Point>();
		}
		return list;
			
	}
	
	/*
	 * wss-- -find2-byLON&LAT（根据经纬度查找）
	 */
	public ArrayList<Point> findByLON(String... params){
		ArrayList<Point> list = null;
		try {
					SoapService soapService = GetWebService.SoapService("pointserver", "FindAll");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    // The four params are read as LON1, LAT1, LON2, LAT2 in that order, with
				    // longitude before latitude in each pair. No paging fields are sent.
				    paramsJson.put("LON1",params[0]);
				    paramsJson.put("LAT1",params[1]);
				    paramsJson.put("LON2",params[2]);
				    paramsJson.put("LAT2",params[3]);
				    soapParams.put("model", paramsJson.toString());
				    String result = soapService.getResponseWebSerivce(headers, soapParams);
					list = parseListJSON(result);
		} catch (JSONException e) {
			list = new ArrayList<Point>();
		}
		return list;
		
	}
	
	/*
	 * wss--pointserver-findall（根据行政地区查找）
	 */
	public ArrayList<Point> findByAdd(String... params){
		ArrayList<Point> list = null;
		try {
					SoapService soapService = GetWebService.SoapService("pointserver", "FindAll");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    // Province, city and county are read from positions 0, 1 and 2, and no paging
				    // fields are sent.
				    paramsJson.put("Province", params[0]);
				    paramsJson.put("City", params[1]);
				    paramsJson.put("County", params[2]);
				    soapParams.put("model", paramsJson.toString());
				    String result = soapService.getResponseWebSerivce(headers, soapParams);
					list = parseListJSON(result);
		} catch (JSONException e) {
			list = new ArrayList<Point>();
		}
		return list;
			
	}
	
	/**
	 * wss--pointserver-find
	 * @param id
	 * @return Point
	 */
	public Point getCurrentPointById(String id){
		Point point = null;
		try {
					SoapService soapService = GetWebService.SoapService("pointserver", "Find");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // 放入请求体部分的参数
				    HashMap<String, Object> params = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    paramsJson.put("Id", id);
				    params.put("model", paramsJson.toString());
					String result = soapService.getResponseWebSerivce(headers, params);
					// parsePointJSON never returns null. A bad or empty reply gives an empty Point
					// with the raw reply in errorInfo, while a JSON build error here gives an
					// empty Point without it.
					point=parsePointJSON(result);
		} catch (JSONException e) {
			point = new Point();
		}
		return point;
		
	}
	
	
	/**
	 * wss--enumserver--findall
	 * @return
	 */
	public ArrayList<Channel> getChanelList() {
		ArrayList<Channel> list = null;
			try {
				// The list exists before the call, so a reply without "{" ends with an empty list.
				// A missing Id or Name throws JSONException, and the catch replaces the list, so
				// unlike parseListJSON a bad element empties the whole result.
				list = new ArrayList<Channel>();
				SoapService soapService = GetWebService.SoapService("enumserver", "FindAll");
				// 放入请求头部分的参数
				List<String> headers = new ArrayList<String>();
				headers.add(Header.getInstance(opcApplication).getAccountId());
				headers.add(Header.getInstance(opcApplication).getCorpId());
				headers.add(Header.getInstance(opcApplication).getEmployeeId());
				// 放入请求体部分的参数
				HashMap<String, Object> params = new HashMap<String, Object>();
				JSONObject paramsJson = new JSONObject();
				// TypeCode is fixed to Channel; each reply element supplies only Id and Name.
				paramsJson.put("TypeCode", "Channel");
				params.put("model", paramsJson.toString());
				String json = soapService.getResponseWebSerivce(headers, params);
				JSONObject jsonObject = null;
				if(json != null && json.contains("{")){
					JSONArray jsonArray = new JSONArray(json);
					for(int i = 0; i < jsonArray.length(); i++){
						jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("Id");
						String name = jsonObject.getString("Name");						
						Channel channel= new Channel(id, name);	
						list.add(channel);
					}
				}else{
					list = new ArrayList<Channel>();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Channel>();
			}			
		return list;
		
	}



	/**
	 * wss--enumserver--findall2
	 * @return
	 */
	public FindPointEmumsResponse getChanelList2() {
	    FindPointEmumsResponse findPointEmumsResponse = null;
		try {
					SoapService soapService = GetWebService.SoapService("enumserver", "FindAll2");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    // A fourth, empty header follows the usual three for the FindAll2 operation,
				    // here and in getChanelList3.
				    headers.add("");
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    // Several enum types are requested in one call as a comma-separated TypeCode,
				    // and GsonUtils reads the whole reply into FindPointEmumsResponse.
				    paramsJson.put("TypeCode", "Channel,CustStatus,CustABC,VisitFreq,Market");
				    soapParams.put("model", paramsJson.toString());
					String json = soapService.getResponseWebSerivce(headers, soapParams);
					// Returns null both for a reply without "{" and for a JSON build error; only
					// JSONException is caught here.
					if(json != null && json.contains("{")){
						findPointEmumsResponse = GsonUtils.fromJson(json, FindPointEmumsResponse.class);
						
					}else{
						findPointEmumsResponse = null;
					}
		} catch (JSONException e) {
			e.printStackTrace();
			findPointEmumsResponse = null;
		}

		return findPointEmumsResponse;
		
	}



	/**
	 * wss--enumserver--findall2
	 * @param type
	 * @return
	 */
	public String getChanelList3(String type) {
		String json=null;
		try {
					SoapService soapService = GetWebService.SoapService("enumserver", "FindAll2");
					// 放入请求头部分的参数
				    List<String> headers = new ArrayList<String>();
				    headers.add(Header.getInstance(opcApplication).getAccountId());
				    headers.add(Header.getInstance(opcApplication).getCorpId());
				    headers.add(Header.getInstance(opcApplication).getEmployeeId());
				    headers.add("");
				    // 放入请求体部分的参数
				    HashMap<String, Object> soapParams = new HashMap<String, Object>();
				    JSONObject paramsJson = new JSONObject();
				    // Sends the same request as getChanelList2 but with the caller's TypeCode, and
				    // returns the reply as raw JSON text instead of parsing it.
				    paramsJson.put("TypeCode",type);
				    soapParams.put("model", paramsJson.toString());
					json = soapService.getResponseWebSerivce(headers, soapParams);
					Log.i("Test","----"+json);
					// A reply without "{" becomes null, so callers get either JSON text or null.
					if(json == null || !json.contains("{")){
						json = null;
					}
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
		
	}

	/**
	 * Unlike parseListJSON, address and house number go to the constructor as separate arguments,
	 * and description is always blank. If any key is missing, the initial empty Point is returned
	 * with errorInfo holding the raw reply.
	 */
	private Point parsePointJSON(String json){
		Point point = new Point();
		JSONObject jsonObject = null;
		try{
			if(json!=null&&json.contains("{")){
				jsonObject = new JSONObject(json);
				String id = jsonObject.getString("Id");
				String code = jsonObject.getString("Code");
				String name = jsonObject.getString("Name");
				String linkPerson = jsonObject.getString("LinkPerson");
				String telePhone = jsonObject.getString("TelePhone");
				String address = jsonObject.getString("Address");
				String houseNumber = jsonObject.getString("HouseNumber");
				String channelId = jsonObject.getString("ChannelId");
				String channeName = jsonObject.getString("Channel");
				String province = jsonObject.getString("Province");
				String city = jsonObject.getString("City");
				String county = jsonObject.getString("County");
				String description = "";
				String latitude = jsonObject.getString("LAT");
				String longitude = jsonObject.getString("LON");
				point = new Point(id, code, name, linkPerson,telePhone,address,houseNumber,channelId,channeName,description,province,city,county,longitude,latitude);
			}else{
				// A null reply or one without "{" skips parsing and is also recorded in errorInfo.
				point.setErrorInfo(json);
			}
		}catch(Exception e){
			point.setErrorInfo(json);
		}
		return point;
		
	}
}
