// Stand-in for the Tencent location SDK's TencentPoi: a named place near a fix, as Android's Geocoder names it.
package com.tencent.map.geolocation;

public class TencentPoi {

	private final String name;

	TencentPoi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
