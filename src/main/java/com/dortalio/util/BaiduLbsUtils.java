/*
 * Calls Baidu map web APIs synchronously over Apache HttpClient on the caller's thread. One method
 * converts a coordinate pair and returns it as a map; the other looks up the address of the first
 * point of interest near a location. Each request uses a fresh client that is shut down in
 * finally. Failures are printed and replaced by a fallback result.
 */
package com.dortalio.util;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaiduLbsUtils {

    /**
     * 百度地点坐标转换规则
     */
    public static Map<String, Double> getBaiduXYByGcj02(double x_old, double y_old) {
        // x and y start as the inputs, so they stay unchanged whenever the request, the status or
        // the result array fails to supply new values.
        double x = x_old, y = y_old;
        Map<String, Double> map = null;
        String urlV1 = "http://api.map.baidu.com/geoconv/v1/?coords=" + x + "," + y
                + "&from=3&to=5&ak=YOUR_BAIDU_AK";
        HttpClient hcV1 = new DefaultHttpClient();
        try {
            HttpGet hgV1 = new HttpGet(urlV1);
            HttpResponse responseV1 = hcV1.execute(hgV1);
            // Only an HTTP 200 reply with status 0 and a non-empty result array replaces x and y,
            // taken from its first element.
            if (HttpURLConnection.HTTP_OK == responseV1.getStatusLine().getStatusCode()) {
                String responseStr = EntityUtils.toString(responseV1.getEntity(), "UTF-8");
                JSONObject joResponse = (JSONObject) new JSONTokener(responseStr).nextValue();
                //status 返回码 ，0表示正常
                if (joResponse.getInt("status") == 0) {
                    JSONArray jaResponse = joResponse.getJSONArray("result");
                    if (jaResponse.length() > 0) {
                        JSONObject joResult = jaResponse.getJSONObject(0);
                        x = joResult.getDouble("x");
                        y = joResult.getDouble("y");
                    }
                }
            }
            // When nothing was converted, or the service gave back the exact input, a fixed shift
            // is added instead; for example (116.4, 39.9) becomes about (116.406, 39.9065).
            if (x == x_old && y == y_old) {
                x = x_old + 0.006;
                y = y_old + 0.0065;
            }
            map = new HashMap<String, Double>();
            map.put("x", x);
            map.put("y", y);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hcV1.getConnectionManager().shutdown();
        }
        // The map holds the keys "x" and "y", or is null if any exception was thrown, such as a
        // network error or a reply without "status".
        return map;
    }

    /**
     * 百度根据经纬度获取地址
     */
    public String getAddressByXY(double x, double y) {
        // This message is returned unless the reply has status 0 and at least one entry in
        // result.pois, in which case the first entry's "addr" is used.
        String address = "定位失败，请重试";
        String urlV3 = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=" + x + "," + y
                + "&output=json&pois=1";
        HttpClient hcV3 = new DefaultHttpClient();
        try {
            HttpGet hgV3 = new HttpGet(urlV3);
            HttpResponse responseV3 = hcV3.execute(hgV3);
            if (HttpURLConnection.HTTP_OK == responseV3.getStatusLine().getStatusCode()) {
                String responseStr = EntityUtils.toString(responseV3.getEntity(), "UTF-8");
                JSONObject joResponse = (JSONObject) new JSONTokener(responseStr).nextValue();
                //status 返回码 ，0表示正常
                if (joResponse.getInt("status") == 0) {
                    JSONArray jsonPois = joResponse.getJSONObject("result").getJSONArray("pois");
                    if (jsonPois.length() > 0) {
                        JSONObject joResult = jsonPois.getJSONObject(0);
                        address = joResult.getString("addr");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hcV3.getConnectionManager().shutdown();
        }
        return address;
    }
}
