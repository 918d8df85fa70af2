// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address of a point, its parts and places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}

	private final String address;
	private final AddressComponent addressDetail;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(String address, AddressComponent addressDetail, List<PoiInfo> poiList) {
		this.address = address == null ? "" : address;
		this.addressDetail = addressDetail == null ? new AddressComponent() : addressDetail;
		this.poiList = poiList == null ? new ArrayList<PoiInfo>() : poiList;
		if (address == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	/** The formatted address; empty when none was found. */
	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
