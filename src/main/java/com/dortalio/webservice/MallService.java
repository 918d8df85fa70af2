/*
 * Sends an HTTP POST to Host plus the given path, with the OPCApplication user name as the
 * access_token request header, and returns the whole reply as one string.
 */
package com.dortalio.webservice;

import com.dortalio.opc.common.OPCApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MallService {
	private String access_token;
	public static final String Host="https://www.mall-host.example";

	
	public MallService(){
		access_token=OPCApplication.getInstance().getUserName();
	}	
	
	public String GetResponse(String webServiceUrl,String parmas) {
		URL url = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(Host+webServiceUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("access_token", access_token);
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			//获取输出流
			DataOutputStream os = new DataOutputStream(connection.getOutputStream());
			// The whole parameter string is URL-encoded as a single value, so "a=1&b=2" goes out
			// with its = and & escaped.
			os.writeBytes(URLEncoder.encode(parmas, "UTF-8"));
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder response = new StringBuilder();
			String line;
			// Lines are appended without separators, so line breaks in the reply are dropped.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			return response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns "", which callers that test for "{" treat as no data.
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
