// Stand-in for the AMap location SDK's AMapLocationClient: a device that reports the fix Android's LocationManager
// holds (the newer last known location of the GPS and network providers, see DeviceLocation) to its listener on the
// main looper, with the address Android's Geocoder gives for it. Coordinates are passed on unconverted.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import sdkstub.DeviceLocation;

public class AMapLocationClient {

	/** Interval between fixes when the option does not ask for a single one. */
	private static final long INTERVAL_MS = 2000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (option.onceLocation) {
				started = false;
			}
			AMapLocation location = locate();
			if (listener != null) {
				listener.onLocationChanged(location);
			}
			if (started && !option.onceLocation) {
				handler.postDelayed(this, INTERVAL_MS);
			}
		}
	};

	public AMapLocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option != null ? option : new AMapLocationClientOption();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(fix);
		started = true;
		handler.post(fix);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		Location fix = DeviceLocation.lastFix(context, true);
		if (fix == null || (!option.mockEnable && fix.isMock())) {
			return null;
		}
		AMapLocation location = new AMapLocation(fix);
		Address address = option.needAddress ? DeviceLocation.address(context, fix) : null;
		if (address != null) {
			location.province = address.getAdminArea();
			location.city = address.getLocality();
			location.district = address.getSubLocality();
			String desc = DeviceLocation.text(address);
			if (desc != null) {
				Bundle extras = location.getExtras() != null ? location.getExtras() : new Bundle();
				extras.putString("desc", desc);
				location.setExtras(extras);
			}
		}
		return location;
	}
}
