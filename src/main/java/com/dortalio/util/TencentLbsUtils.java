/*
 * Reverse-geocodes a latitude/longitude pair through the Tencent map geocoder web service and
 * returns its formatted address, or a fixed failure text. A new HTTP client is made for each call
 * and shut down in finally, so nothing carries over between calls.
 */
package com.dortalio.util;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TencentLbsUtils {

	/**
	 * v1版本 地址解析调用方法
	 * 
	 * @param lat
	 * @param lng
	 * @return String
	 */

	public static String getAddressByXY(double lat, double lng) {
		String address = "定位失败，请重试";
		// 腾讯地图定位url
		String urlV1 = "http://apis.map.qq.com/ws/geocoder/v1/?location=" + lat
				+ "," + lng + "&get_poi=1" + "&key=YOUR_TENCENT_MAP_KEY";
		HttpClient hcV1 = new DefaultHttpClient();
		try {
			HttpGet hgV1 = new HttpGet(urlV1);
			HttpResponse response = hcV1.execute(hgV1);
			// A non-200 response, a nonzero JSON status or any exception leaves the failure text
			// in place.
			if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
				String responseStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject joResponse = (JSONObject) new JSONTokener(
						responseStr).nextValue();
				int v1Status = joResponse.getInt("status");
				if (v1Status == 0) {
					address = joResponse.getJSONObject("result").getString(
							"address");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so each call releases its connections.
			hcV1.getConnectionManager().shutdown();
		}
		return address;
	}

}
