// Stand-in for the AMap location SDK's AMapLocationClientOption: keeps what the app asks of an AMapLocationClient.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		/** GPS and network together. */
		Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean onceLocation;
	boolean needAddress = true;
	boolean mockEnable;

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}

	/** One fix per startLocation when true; otherwise fixes repeat until stopLocation. */
	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	/** With an address (the default), a fix carries the geocoder's address as extras "desc". */
	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** When false, a fix from a mock provider is not reported. */
	public void setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
	}
}
