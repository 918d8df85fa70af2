// Stand-in for the AMap location SDK's AMapLocation: an Android Location (provider, coordinates, accuracy, extras
// as LocationManager gave them) with the address parts Android's Geocoder knows; the address text is in the
// extras under "desc".
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	String province;
	String city;
	String district;

	AMapLocation(Location fix) {
		super(fix);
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
}
