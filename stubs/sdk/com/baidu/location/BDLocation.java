// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it, taken from Android's
// LocationManager, with the address parts that Android's Geocoder knows (null where it knows none).
package com.baidu.location;

public class BDLocation {

	/** Fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** Fix from the network provider while the device is online. */
	public static final int TypeNetWorkLocation = 161;
	/** Fix from the network provider while the device is offline. */
	public static final int TypeOffLineLocation = 66;

	double latitude;
	double longitude;
	float radius;
	int locType;
	String addrStr;
	String province;
	String city;
	String district;
	String locationDescribe;

	BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy of the fix in metres. */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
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

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
