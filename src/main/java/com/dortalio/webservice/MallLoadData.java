/*
 * Posts to a mall path through MallService and parses a reply containing "{" into the requested
 * type with Gson. Any other reply or exception gives null.
 */
package com.dortalio.webservice;

import com.dortalio.util.GsonUtils;

public class MallLoadData {
	private String url;
	public MallLoadData(String url) {
		this.url = url;
	}
	public <T> T doInBackground(String parmas, Class<T> type) {
		try {
			MallService msevice=new MallService();
			String returnString = msevice.GetResponse(url+"?"+parmas, parmas);
			T result = null;
			if (returnString.contains("{")){
				result = GsonUtils.fromJson(returnString, type);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
