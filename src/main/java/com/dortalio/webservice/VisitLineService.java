/*
 * Reads visit lines and updates their sequence numbers through the VisitLineList and
 * VisitLineModify SOAP methods, using SoapService with its default namespace. findAll sends no
 * body and turns the JSON array reply into VisitLine objects via parseListJSON. visitModify sends
 * each line's Id and SeqNumber as a JSON array under the model key. A lazily created static
 * instance keeps the application passed on first use.
 */
package com.dortalio.webservice;

import com.dortalio.entity.VisitLine;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹计划调用
 */
public class VisitLineService {

	private static VisitLineService visitLineService = null;

	/**
	 * Later calls return the same instance and ignore their argument.
	 */
	public static VisitLineService getInstance(final OPCApplication opcApplication) {
		if (visitLineService == null) {
			visitLineService = new VisitLineService();
			visitLineService.opcApplication = opcApplication;
		}
		return visitLineService;
	}

	public OPCApplication opcApplication;

	public VisitLineService() {
		super();
	}

	/**
	 * 获取所有轨迹计划列表
	 */
	public ArrayList<VisitLine> findAll() {
		// The error text from SoapService is not JSON, so parseListJSON throws for it and null is
		// returned. Null is also returned if something before parsing throws.
		ArrayList<VisitLine> visitLineList = null;
		try{
			SoapService soapService = new SoapService();
			soapService.setMethodName("VisitLineList");
			soapService.setSoapAction("http://tempuri.org/VisitLineList");
			List<String> headers = new ArrayList<String>();
			String visitLineString = soapService.getResponseWebSerivce(headers,
					null);
			visitLineList = parseListJSON(visitLineString.toString());
		}catch (Exception e) {
		}
		return visitLineList;
	}

	/**
	 * 解析json
	 */
	private ArrayList<VisitLine> parseListJSON(String json) throws Exception {
		// Any malformed item, or text that is not a JSON array, makes the parse throw.
		ArrayList<VisitLine> visitLineList = new ArrayList<VisitLine>();

		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("Id");
				String code = jsonObject.getString("Code");

				String name = jsonObject.getString("Name");
				String week = jsonObject.getString("Week");

				String description = jsonObject.getString("Description");
				String seqNumber = jsonObject.getString("SeqNumber");
				// SeqNumber is parsed as a float and truncated toward zero, so "3.0" and "3.7"
				// both become "3". A non-numeric value throws NumberFormatException, which fails
				// the whole parse.
				float seq = Float.parseFloat(seqNumber);
				int se = (int) seq;
				VisitLine visitLine = new VisitLine(id, code, name, week,
						description, se + "");

				visitLineList.add(visitLine);

			}
		} catch (Exception e) {
			// Rethrows unchanged, so findAll's catch turns the failure into null.
			throw e;
		}
		return visitLineList;

	}

	public String visitModify(List<VisitLine> visitLines) {
		String result = "Fail";
		try {
			SoapService soapService = new SoapService();
			soapService.setMethodName("VisitLineModify");
			soapService.setSoapAction("http://tempuri.org/VisitLineModify");
			List<String> headers = new ArrayList<String>();
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONArray jsonArray = new JSONArray();
			for (VisitLine visitLine : visitLines) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Id", visitLine.getId());
				jsonObject.put("SeqNumber", visitLine.getSeqNumber());
				jsonArray.put(jsonObject);
			}
			// The whole array goes under model, so SoapService also puts its MD5 in the header
			// Key.
			bodys.put("model", jsonArray.toString());

			result = soapService.getResponseWebSerivce(headers, bodys);
			// Any reply text, including the SoapService error text, is returned as is; only a null
			// reply or an exception gives Fail.
			if(result==null){
				result = "Fail";
			}
		} catch (Exception e) {
			result = "Fail";
		}
		return result;
	}

}
