/*
 * Holds one point's longitude, latitude and address text. The values are either set directly or
 * read from JSON of the form content → point {x, y} and content → addr {detail}.
 */
package com.dortalio.opc.service;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocation {
	double longitude = 0;
	double latitude = 0;
	String path = "";

	public MyLocation() {
		super();
	}

	public MyLocation(JSONObject json) throws JSONException {
		super();

		json = json.getJSONObject("content");
		JSONObject job = json.getJSONObject("point");
		String lon = job.getString("x");
		// x is the longitude and y the latitude; an empty or literal "null" string leaves 0.
		if (!"".equals(lon) && lon != null && !"null".equals(lon)) {
			longitude = Double.parseDouble(lon);
		} else {
			longitude = 0;
		}
		String lat = job.getString("y");
		if (!"".equals(lat) && lat != null && !"null".equals(lat)) {
			latitude = Double.parseDouble(lat);
		} else {
			latitude = 0;
		}
		JSONObject jb = json.getJSONObject("addr");
		path = jb.getString("detail");
	}

	public double getLongitude() {

		return longitude;
	}

	public void setLongitude(double longitude) {
		// Double.MIN_VALUE, the smallest positive double, is stored as 0; every other value,
		// negatives included, is kept.
		if (longitude == Double.MIN_VALUE) {
			this.longitude = 0;
		} else {
			this.longitude = longitude;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		if (latitude == Double.MIN_VALUE) {
			this.latitude = 0;
		} else {
			this.latitude = latitude;
		}

	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
