// Stand-in for the AMap location SDK's AMapLocationListener: receives the fixes an AMapLocationClient reports.
package com.amap.api.location;

public interface AMapLocationListener {

	/** Called on the main thread with the fix, or with null when the device has none. */
	void onLocationChanged(AMapLocation location);
}
