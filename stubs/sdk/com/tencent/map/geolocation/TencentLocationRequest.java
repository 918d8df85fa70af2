// Stand-in for the Tencent location SDK's TencentLocationRequest: keeps how often and in how much detail the app
// wants fixes.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	/** Coordinates with the administrative areas, street number and nearby places. */
	public static final int REQUEST_LEVEL_POI = 4;

	long interval;
	int requestLevel;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** Milliseconds between fixes; 0 asks for a single fix. */
	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	/** Below REQUEST_LEVEL_POI a fix carries coordinates only. */
	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
