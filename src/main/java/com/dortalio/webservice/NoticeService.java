/*
 * Reads business notices from the "noticeserver" SOAP service: a paged, text-filtered list of
 * notice summaries and the body text of one notice. Both calls send the account, corporation and
 * employee header values in that order with a "model" JSON body. They treat a reply as data only
 * if it contains "{", and they print and swallow exceptions. The single instance keeps the
 * OPCApplication given on the first getInstance call.
 */
package com.dortalio.webservice;

import com.dortalio.entity.Header;
import com.dortalio.entity.Notice;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.GetWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeService {

	private    static  NoticeService noticeService=null;
	/**
	 * Sent as PageSize, so each FindAll request asks for 15 notices.
	 */
	private  static String PageSize="15";
	public  OPCApplication  opcApplication;

	private NoticeService(){
	}

	public static NoticeService getInstance (OPCApplication  opcApplication){	
		
		    if(null==noticeService){
		    noticeService=new  NoticeService ();
		    noticeService.opcApplication=opcApplication;
		}
		return  noticeService;
	}

	// 函数：FindAll 说明：分页查找公告列表
	public  ArrayList<Notice> getNoticeHeaderList(String... parameter) {	

		ArrayList<Notice> list = new ArrayList<Notice>();
		try {
			//调用FindAll函数
			SoapService soap = GetWebService.SoapService("noticeserver", "FindAll");
			// Header信息
			List<String> header = new ArrayList<String>();
			header.add(Header.getInstance(opcApplication).getAccountId());
			header.add(Header.getInstance(opcApplication).getCorpId());
			header.add(Header.getInstance(opcApplication).getEmployeeId());
			// Body信息
			HashMap<String, Object> body = new HashMap<String, Object>();

			JSONObject param=new JSONObject();
			// parameter[0] is the search text and parameter[1] the page index. Fewer than two
			// arguments throws, is caught, and gives an empty list.
			param.put("SearchText", parameter[0]);
			param.put("PageIndex", parameter[1]);
			param.put("PageSize",PageSize );
			body.put("model", param.toString());


			String returnStr = soap.getResponseWebSerivce(header, body);
			if(returnStr==null||returnStr.equals("")||!returnStr.contains("{")){
				return list;
			}
				// FindAll replies with a JSON array, each element read as Id, Caption and
				// PubBeginDate. A failure mid-array returns the notices already added.
				JSONArray jsonArray = new JSONArray(returnStr);
			
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id= jsonObject.getString("Id");
					String caption= jsonObject.getString("Caption");
					String pubBeginDate= jsonObject.getString("PubBeginDate");
					list.add(new Notice(id,caption,pubBeginDate));  
				}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;

	}

	
	//商业公告详情查看
	public  String getNoticeInfoById(String id) {
		String returnStr="";
		try {
			SoapService soap = GetWebService.SoapService("noticeserver", "Find");

			// Header信息
			List<String> header = new ArrayList<String>();
			header.add(Header.getInstance(opcApplication).getAccountId());
			header.add(Header.getInstance(opcApplication).getCorpId());
			header.add(Header.getInstance(opcApplication).getEmployeeId());
			

			// Body信息
			HashMap<String, Object> body = new HashMap<String, Object>();
			JSONObject param=new JSONObject();
			param.put("Id", id);
			body.put("model", param.toString());


			String json = soap.getResponseWebSerivce(header, body);
			if(json==null||json.equals("")||!json.contains("{")){
				return "";
			}
					JSONObject jsonObject = new JSONObject(json);
				    // Only Info is returned. If Info is missing, getString throws before the
				    // assignment and the method returns "".
				    returnStr= jsonObject.getString("Info");			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;

	}
	
	
}
