// Stand-in for the Baidu location SDK's LocationClient: a device that reports the fix Android's LocationManager
// holds (the newer last known location of the GPS and network providers, see DeviceLocation) to its listeners on
// the main looper, with the address Android's Geocoder gives for it. Coordinates are passed on unconverted.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkstub.DeviceLocation;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(once);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks a started client for one more fix. */
	public void requestLocation() {
		if (started) {
			handler.post(once);
		}
	}

	private void report() {
		BDLocation location = locate();
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		Location fix = DeviceLocation.lastFix(context, option.usesGps());
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		location.radius = fix.getAccuracy();
		if (LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
			location.locType = BDLocation.TypeGpsLocation;
		} else {
			location.locType = isOnline() ? BDLocation.TypeNetWorkLocation : BDLocation.TypeOffLineLocation;
		}
		Address address = option.needAddress ? DeviceLocation.address(context, fix) : null;
		if (address != null) {
			location.province = address.getAdminArea();
			location.city = address.getLocality();
			location.district = address.getSubLocality();
			location.addrStr = DeviceLocation.text(address);
			String feature = address.getFeatureName();
			if (option.needLocationDescribe && feature != null && !feature.equals(address.getSubThoroughfare())) {
				location.locationDescribe = "在" + feature + "附近";
			}
		}
		return location;
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
