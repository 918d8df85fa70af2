/*
 * Wraps three SOAP calls made through SoapService instances obtained from
 * GetWebService.SoapService with a service name and a method: listing channels by type code,
 * saving a visit check-in, and reporting a lost point. Each call sends one JSON object under the
 * model key, which makes SoapService add its MD5 Key header. The reply is read either as a JSON
 * array or as the literal text 1. A lazily created static instance keeps the application given on
 * first use, and that application is passed to Header.getInstance when the id list is built.
 */
package com.dortalio.webservice;

import com.dortalio.entity.Channel;
import com.dortalio.entity.DayVisitItem;
import com.dortalio.entity.EmployeeVisitData;
import com.dortalio.entity.Header;
import com.dortalio.entity.PointLoseUp;
import com.dortalio.entity.PointVisit;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.GetWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitService {
    private static VisitService visitService = null;
    /**
     * Set only when the singleton is first created; used to look up the Header session.
     */
    public OPCApplication opcApplication;

    private VisitService() {
        super();
    }

    /**
     * The first caller's application is kept, and later arguments are ignored.
     */
    public static VisitService getInstance(final OPCApplication opcApplication) {
        if (visitService == null) {
            visitService = new VisitService();
            visitService.opcApplication = opcApplication;
        }
        return visitService;
    }

    public ArrayList<DayVisitItem> getDayVisitData(String... param) {
        ArrayList<DayVisitItem> list = new ArrayList<DayVisitItem>();

        return list;
    }

    public ArrayList<EmployeeVisitData> getEmployeeVisitListByEmployeeId(String... param) {
        ArrayList<EmployeeVisitData> list = new ArrayList<EmployeeVisitData>();

        return list;
    }

    /**
     * 获取渠道
     *
     * @param typeCode 远程的typecode
     */
    public ArrayList<Channel> getChanelList(String typeCode) {
        // Returns an empty list when the reply lacks a brace or when JSON parsing fails. Only
        // JSONException is caught here, so other runtime exceptions reach the caller.
        ArrayList<Channel> list = null;
        try {
            list = new ArrayList<>();
            SoapService service = GetWebService.SoapService("enumserver", "FindAll");
            List<String> headers = new ArrayList<String>();
            headers.add(Header.getInstance(opcApplication).getAccountId());
            headers.add(Header.getInstance(opcApplication).getCorpId());
            headers.add(Header.getInstance(opcApplication).getEmployeeId());
            HashMap<String, Object> bodys = new HashMap<String, Object>();
            JSONObject param = new JSONObject();
            param.put("TypeCode", typeCode);
            bodys.put("model", param.toString());

            String jsonData = service.getResponseWebSerivce(headers, bodys);

            // The brace check screens out non-JSON replies such as the SoapService error text or
            // an empty string. A reply of [] has no brace either and yields an empty list.
            if (jsonData != null && jsonData.contains("{")) {
                // A reply that contains a brace but is not a JSON array throws JSONException,
                // which the catch turns into an empty list.
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("Id");
                    String name = jsonObject.getString("Name");
                    list.add(new Channel(id, name));
                }
            } else {
                list = new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * 上传签到数据
     *
     * @param pointVisit 上传数据的对象
     */
    public String saveVisitInfo(PointVisit pointVisit) {
        // Returns one of two fixed texts; success is reported only when the service replies
        // exactly with 1.
        String result = "提交失败";
        try {

            SoapService service = GetWebService.SoapService("visitserver",
                    "Save");
            List<String> headers = new ArrayList<String>();
            headers.add(Header.getInstance(opcApplication).getAccountId());
            headers.add(Header.getInstance(opcApplication).getCorpId());
            headers.add(Header.getInstance(opcApplication).getEmployeeId());
            HashMap<String, Object> bodys = new HashMap<String, Object>();
            JSONObject param = new JSONObject();
            param.put("LAT", pointVisit.getLatitude());
            param.put("LON", pointVisit.getLongitude());
            param.put("Address", pointVisit.getAddress());
            // The channel id is sent under the key VisitTypeId.
            param.put("VisitTypeId", pointVisit.getChannelId());
            param.put("City", pointVisit.getCity());
            param.put("PointId", pointVisit.getPointId());
            param.put("County", pointVisit.getCounty());
            param.put("Province", pointVisit.getProvince());
            param.put("Description", pointVisit.getDescription());
            bodys.put("model", param.toString());
            String jsonData = service.getResponseWebSerivce(headers, bodys);
            // The comparison is literal, so a reply such as "1.0" or " 1", or the SoapService
            // error text, leaves the failure text.
            if (jsonData.equals("1")) {
                result = "提交成功";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = "提交失败";
        }
        return result;

    }

    /**
     * Follows the same flow as saveVisitInfo but calls the Lost method, and the channel id goes
     * out as ReasonId instead of VisitTypeId.
     */
    public String saveLose(PointLoseUp pointLoseUp) {
        String result = "提交失败";
        try {


            SoapService service = GetWebService.SoapService("visitserver",
                    "Lost");
            List<String> headers = new ArrayList<String>();
            headers.add(Header.getInstance(opcApplication).getAccountId());
            headers.add(Header.getInstance(opcApplication).getCorpId());
            headers.add(Header.getInstance(opcApplication).getEmployeeId());
            HashMap<String, Object> bodys = new HashMap<String, Object>();
            JSONObject param = new JSONObject();
            param.put("LAT", pointLoseUp.getLatitude());
            param.put("LON", pointLoseUp.getLongitude());
            param.put("Address", pointLoseUp.getAddress());
            param.put("ReasonId", pointLoseUp.getChannelId());
            param.put("City", pointLoseUp.getCity());
            param.put("PointId", pointLoseUp.getPointId());
            param.put("County", pointLoseUp.getCounty());
            param.put("Province", pointLoseUp.getProvince());
            param.put("Description", pointLoseUp.getDescription());
            bodys.put("model", param.toString());
            String jsonData = service.getResponseWebSerivce(headers, bodys);
            // As in saveVisitInfo, only the exact reply 1 counts as success.
            if (jsonData.equals("1")) {
                result = "提交成功";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = "提交失败";
        }
        return result;
    }


}
