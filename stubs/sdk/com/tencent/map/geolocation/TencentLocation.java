// Stand-in for the Tencent location SDK's TencentLocation: one fix as TencentLocationManager reports it, taken from
// Android's LocationManager, with the address parts and nearby places Android's Geocoder knows (null or empty
// where it knows none).
package com.tencent.map.geolocation;

import java.util.ArrayList;
import java.util.List;

public class TencentLocation {

	public static final int ERROR_OK = 0;

	String provider;
	double latitude;
	double longitude;
	float accuracy;
	String province;
	String city;
	String district;
	String streetNo;
	final List<TencentPoi> poiList = new ArrayList<TencentPoi>();

	TencentLocation() {
	}

	public String getProvider() {
		return provider;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy of the fix in metres. */
	public float getAccuracy() {
		return accuracy;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** Street and house number. */
	public String getStreetNo() {
		return streetNo;
	}

	/** Nearby places, nearest first; empty when none is known. */
	public List<TencentPoi> getPoiList() {
		return poiList;
	}
}
