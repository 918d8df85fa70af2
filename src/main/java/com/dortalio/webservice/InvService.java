/*
 * Wraps the "invserver" SOAP service for stock records: it saves a record header with its product
 * lines, loads the lines for a point and date or for a record Id, checks whether a date's lines
 * hold any values, and pages the list of record dates. Every call sends the account, corporation
 * and employee values from Header.getInstance(opcApplication), in that order, plus one body entry
 * "model" holding a JSON string. A reply counts as JSON only if it contains "{". Otherwise, and on
 * any exception, each method returns a failure text, an empty string or an empty list instead of
 * throwing.
 */
package com.dortalio.webservice;

import com.dortalio.entity.Header;
import com.dortalio.entity.InvHeader;
import com.dortalio.entity.InvListItem;
import com.dortalio.entity.ParentForInv;
import com.dortalio.entity.ProductForInv;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.util.GetWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvService {
	private  static  InvService  invService;
	/**
	 * Sent as PageSize by getInvDateList, so each page request asks for 10 record dates.
	 */
	private  static String pageSize =  "10";
	public  OPCApplication  opcApplication;

	private InvService(){
	}

	/**
	 * Only the first call stores its OPCApplication. Later calls return the same instance and
	 * ignore their argument, so header values always come from the first application passed in.
	 */
	public static InvService getInstance (OPCApplication  opcApplication){
		if(null==invService){
			invService=new InvService();
			invService.opcApplication=opcApplication;
		}
		return invService;
	}

	
	//保存库存
	public String saveInv(InvHeader   header,ArrayList<ProductForInv> list ){
		//提交失败
		String result = "提交失败" ;
		String returnStr=null;
		try{
		//调用Save函数
		SoapService  soap=GetWebService.SoapService("invserver", "Save");
		//Header
		List<String> headers=new ArrayList <String>();
		headers.add(Header.getInstance(opcApplication).getAccountId());
		headers.add(Header.getInstance(opcApplication).getCorpId());
		headers.add(Header.getInstance(opcApplication).getEmployeeId());

		//Body
		HashMap<String,Object > bodys=new HashMap<String, Object>();

		// Header fields become top-level keys: longitude and latitude go under LON and LAT, and
		// the point's name goes under Point.
		JSONObject param=new JSONObject();
		param.put("Id", header.getId());
		param.put("PointId", header.getPointId()); 
		param.put("DocDate", header.getDocDate());  
		param.put("Point", header.getPointName());  
		param.put("Address", header.getAddress());
		param.put("LON", header.getLongitude()); 
		param.put("LAT", header.getLatitude()); 
		param.put("Province", header.getProvince()); 
		param.put("City", header.getCity()); 
		param.put("County",header.getCounty());
		JSONArray jsonArray=new JSONArray();
		// Each ProductForInv becomes one object in Lines. An empty list still sends an empty Lines
		// array.
		for(ProductForInv p:list){
			JSONObject paramson=new JSONObject();
			paramson.put("Id", p.getId()); 
			paramson.put("ProductId", p.getProductId());
			paramson.put("ProductName" , p.getProductName());
			paramson.put("Spec" , p.getSpecName());
			paramson.put("UOM" , p.getUnit());
			paramson.put("InvAmount" , p.getInvNum());
			paramson.put("ValidDate" , p.getAvailabilityTime());
			paramson.put("SaleAmount" , p.getMarketNum());
			jsonArray.put(paramson);
		}
		
	    param.put("Lines" , jsonArray);
		bodys.put("model", param.toString());


		returnStr=soap.getResponseWebSerivce(headers, bodys);
		// Only the exact reply "1" counts as success, and any other text gives the short failure
		// text. A null reply throws here and is caught below, which gives the default failure
		// text.
		if(returnStr.equals("1")){
			//提交成功
			result="提交成功";
		}
		else {
			result="失败";
		}
		
	}
	catch (Exception e) {
		result = "提交失败" ;

	}
	return result;
		
	}

	//根据日期获得当前日期的库存和日期:Id
	public  ArrayList<ProductForInv> getProductForInvByDate(String pointId,String date) {
		 ArrayList<ProductForInv> list = null;
		try {
			list= new ArrayList<ProductForInv>();
			SoapService soap = GetWebService.SoapService("invserver", "Init");
			// Header信息
			List<String> header = new ArrayList<String>();
			header.add(Header.getInstance(opcApplication).getAccountId());
			header.add(Header.getInstance(opcApplication).getCorpId());
			header.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> body = new HashMap<String, Object>();
			JSONObject param=new JSONObject();
			param.put("PointId", pointId);
			param.put("DocDate", date);
			body.put("model", param.toString());
			String returnStr = soap.getResponseWebSerivce(header, body);
			// A reply without "{", including null, yields an empty list with no record entry.
			if(returnStr==null||!returnStr.contains("{")){
				return  list;
			}
			
		

			JSONObject jsonObjectHeader=new JSONObject(returnStr);
			String  headerId=jsonObjectHeader.getString("Id");			
			JSONArray jsonArray = jsonObjectHeader.getJSONArray("Lines");
			// Index 0 holds a ProductForInv built only from the record's own Id, and the product
			// lines follow from index 1, so callers must treat the first element differently.
			list.add(new ProductForInv(headerId));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String  id= jsonObject.getString("Id");
				String  productId= jsonObject.getString("ProductId");
				String  productName= jsonObject.getString("ProductName");
				String  specName= jsonObject.getString("Spec");
				String  unit= jsonObject.getString("UOM");
				String  marketNum= jsonObject.getString("SaleAmount");
				String  invNum= jsonObject.getString("InvAmount");
				String  availabilityTime= jsonObject.getString("ValidDate");
				// Values that read as the text "null" are replaced: SaleAmount and InvAmount
				// become "", and ValidDate becomes AllDate.getCurrentTime(). For example, a line
				// with InvAmount "null" is stored with an empty stock amount.
				list.add(new ProductForInv(id,productId,productName,
						specName,unit,marketNum.equals("null")?"":marketNum,invNum.equals("null")?"":invNum,availabilityTime.equals("null") ?AllDate.getCurrentTime():availabilityTime));  
			}
		} catch (Exception e) {
			// Any failure discards the entries already added, so callers get either the full list
			// or an empty one.
			list= new ArrayList<ProductForInv>();

		}
		return list;

	}
	
	//根据日期获得当前日期的库存和日期:判断库存是否有数据
		public  String getProductForInvResultByDate(String pointId,String date) {
			 // Three outcomes: "have", "nohave", or "" when the reply is not JSON or anything
			 // throws.
			 String result="";
			try {
				SoapService soap = GetWebService.SoapService("invserver", "Init");
				// Header信息
				List<String> header = new ArrayList<String>();
				header.add(Header.getInstance(opcApplication).getAccountId());
				header.add(Header.getInstance(opcApplication).getCorpId());
				header.add(Header.getInstance(opcApplication).getEmployeeId());
				HashMap<String, Object> body = new HashMap<String, Object>();
				JSONObject param=new JSONObject();
				param.put("PointId", pointId);
				param.put("DocDate", date);
				body.put("model", param.toString());
				String returnStr = soap.getResponseWebSerivce(header, body);
				if(returnStr==null||!returnStr.contains("{")){
					return  result;
				}
		

			JSONObject jsonObjectHeader=new JSONObject(returnStr);			
			JSONArray jsonArray = jsonObjectHeader.getJSONArray("Lines");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String  marketNum= jsonObject.getString("SaleAmount");
				String  invNum= jsonObject.getString("InvAmount");
				String  availabilityTime= jsonObject.getString("ValidDate");
				// One line with any of SaleAmount, InvAmount or ValidDate not equal to "null" is
				// enough. For example, SaleAmount "5" with the other two "null" returns "have" at
				// once.
				if(!marketNum.equals("null")||!invNum.equals("null")||! availabilityTime.equals("null")){
					result="have";
				  return  result;
				}
			}
					// Reached when every line has all three fields as "null", or when Lines is
					// empty.
					result="nohave";
		} catch (Exception e) {
			result="";

		}
		return result;

	}
	
	
	
	//根据ID获得当前日期的库存和日期
		public  ArrayList<ProductForInv> getProductForInvById(String dateId) {
			// Same reply layout as getProductForInvByDate, but fetched with Find by record Id,
			// with the record entry again at index 0.
			ArrayList<ProductForInv> productForInvList = new ArrayList<ProductForInv>();
			try {
				SoapService soap = GetWebService.SoapService("invserver", "Find");
				// Header信息
				List<String> header = new ArrayList<String>();
				header.add(Header.getInstance(opcApplication).getAccountId());
				header.add(Header.getInstance(opcApplication).getCorpId());
				header.add(Header.getInstance(opcApplication).getEmployeeId());
				HashMap<String, Object> body = new HashMap<String, Object>();
				JSONObject param=new JSONObject();
				param.put("Id", dateId);
				body.put("model", param.toString());
				String returnStr = soap.getResponseWebSerivce(header, body);
				if(returnStr==null||!returnStr.contains("{")){
					return productForInvList;
				}
				JSONObject jsonObjectHeader=new JSONObject(returnStr);
				String  headerId=jsonObjectHeader.getString("Id");			
				JSONArray jsonArray = jsonObjectHeader.getJSONArray("Lines");
				productForInvList.add(new ProductForInv(headerId));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String  id= jsonObject.getString("Id");
					String  productId= jsonObject.getString("ProductId");
					String  productName= jsonObject.getString("ProductName");
					String  specName= jsonObject.getString("Spec");
					String  unit= jsonObject.getString("UOM");
					String  marketNum= jsonObject.getString("SaleAmount");
					String  invNum= jsonObject.getString("InvAmount");
					String  availabilityTime= jsonObject.getString("ValidDate");
					productForInvList.add(new ProductForInv(id,productId,productName,specName,unit,marketNum.equals("null") ?"":marketNum,invNum.equals("null") ?"":invNum,availabilityTime.equals("null") ?AllDate.getCurrentTime():availabilityTime));
				}
				

			} catch (Exception e) {
			}
			// Unlike getProductForInvByDate, a failure mid-parse keeps the entries already added,
			// so the list may hold the record entry and only some of the lines.
			return productForInvList;

		}
	
	//召回库存日期列表
	public  ArrayList<ParentForInv> getInvDateList(String... parameter) {	

		//Id，辅助文本（DocDate）
		ArrayList<ParentForInv> list = new ArrayList<ParentForInv>();
		try {
			SoapService soap = GetWebService.SoapService("invserver", "FindAll");
			// Header信息
			List<String> header = new ArrayList<String>();
			header.add(Header.getInstance(opcApplication).getAccountId());
			header.add(Header.getInstance(opcApplication).getCorpId());
			header.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> body = new HashMap<String, Object>();
			//召回库存日期<model><PointId>门店ID</PointId><PageIndex>页索引</PageIndex><PageSize>页尺寸</PageSize></model>
			JSONObject param=new JSONObject();
			// parameter[0] is the point Id and parameter[1] the page index. With fewer than two
			// arguments the access throws, is caught, and the list comes back empty.
			param.put("PointId", parameter[0]);
			param.put("PageIndex", parameter[1]);
			param.put("PageSize", pageSize);
			body.put("model", param.toString());
			String returnStr = soap.getResponseWebSerivce(header, body);
			if(returnStr==null||!returnStr.contains("{")){
				return list;
			}
			// FindAll replies with a JSON array rather than an object, and each element becomes
			// one ParentForInv of Id and DocDate.
			JSONArray jsonArray = new JSONArray(returnStr);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id= jsonObject.getString("Id");
				String docDate= jsonObject.getString("DocDate");
				list.add(new ParentForInv(id,docDate));  
			}
		} catch (Exception e) {
			

		}
		return list;

	}

	//库存列表项，始终返回空列表
	public  ArrayList<InvListItem> getInvListItem(String... parameter) {

		ArrayList<InvListItem> list = new ArrayList<InvListItem>();
		return list;

	}


}
