// Stand-in for the Tencent location SDK's TencentLocationListener: receives the fixes TencentLocationManager reports.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

	/**
	 * Called on the main thread. With error TencentLocation.ERROR_OK the location holds the fix; otherwise the
	 * location is null and reason says why.
	 */
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
