// Stand-in for the Tencent location SDK's TencentLocationManager: a device that reports the fix Android's
// LocationManager holds (the newer last known location of the GPS and network providers, see DeviceLocation) to
// each registered listener on the main looper, at the request's interval until removeUpdates. Coordinates are
// passed on unconverted.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkstub.DeviceLocation;

public class TencentLocationManager {

	/** Error passed with a null location when the device has no fix. */
	private static final int ERROR_NO_FIX = 2;
	/** Places looked up around a fix at REQUEST_LEVEL_POI. */
	private static final int MAX_POIS = 5;

	private static TencentLocationManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

	private TencentLocationManager(Context context) {
		this.context = context;
	}

	/** One manager per application; a new application (as each Robolectric test has) gets a new one. */
	public static synchronized TencentLocationManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new TencentLocationManager(app);
		}
		return instance;
	}

	/** Registers (or re-registers) the listener; the first fix follows at once. Returns 0. */
	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				report(request, listener);
				if (updates.get(listener) == this) {
					if (request.interval > 0) {
						handler.postDelayed(this, request.interval);
					} else {
						updates.remove(listener);
					}
				}
			}
		};
		updates.put(listener, update);
		handler.post(update);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	private void report(TencentLocationRequest request, TencentLocationListener listener) {
		Location fix = DeviceLocation.lastFix(context, true);
		if (fix == null) {
			listener.onLocationChanged(null, ERROR_NO_FIX, "no fix from GPS or network");
			return;
		}
		TencentLocation location = new TencentLocation();
		location.provider = fix.getProvider();
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		location.accuracy = fix.getAccuracy();
		if (request.requestLevel >= TencentLocationRequest.REQUEST_LEVEL_POI) {
			List<Address> addresses = DeviceLocation.addresses(context, fix, MAX_POIS);
			if (!addresses.isEmpty()) {
				Address nearest = addresses.get(0);
				location.province = nearest.getAdminArea();
				location.city = nearest.getLocality();
				location.district = nearest.getSubLocality();
				location.streetNo = join(nearest.getThoroughfare(), nearest.getSubThoroughfare());
			}
			for (Address address : addresses) {
				String name = address.getFeatureName();
				if (name != null && !name.equals(address.getSubThoroughfare())) {
					location.poiList.add(new TencentPoi(name));
				}
			}
		}
		listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
	}

	/** Street and house number as far as known, or null. */
	private static String join(String street, String number) {
		if (street == null) {
			return number;
		}
		return number == null ? street : street + number;
	}
}
