// Stand-in for the Baidu map SDK's GeoCoder. It asks the device's geocoder (android.location.Geocoder, which a test
// can feed) with the app's context from SDKInitializer: geocode looks up "city + address", reverseGeoCode the
// point. Nothing found gives RESULT_NOT_FOUND. The answer reaches the listener later through the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private interface Found {
		void found(List<Address> addresses);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		if (option.address == null || option.address.length() == 0) {
			return false;
		}
		final String query = (option.city == null ? "" : option.city) + option.address;
		handler.post(new Runnable() {
			public void run() {
				lookUp(query, null, new Found() {
					public void found(List<Address> addresses) {
						Address a = first(addresses, true);
						GeoCodeResult result = new GeoCodeResult(a == null ? null : new LatLng(a.getLatitude(), a.getLongitude()));
						if (listener != null) {
							listener.onGetGeoCodeResult(result);
						}
					}
				});
			}
		});
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option.location == null) {
			return false;
		}
		handler.post(new Runnable() {
			public void run() {
				lookUp(null, option.location, new Found() {
					public void found(List<Address> addresses) {
						Address a = first(addresses, false);
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(a == null ? new ReverseGeoCodeResult(null, null, null)
									: reverseResult(a, option.location));
						}
					}
				});
			}
		});
		return true;
	}

	private static ReverseGeoCodeResult reverseResult(Address a, LatLng location) {
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.province = a.getAdminArea();
		detail.city = a.getLocality();
		detail.district = a.getSubLocality();
		String address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
		if (address == null) {
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
					a.getThoroughfare(), a.getSubThoroughfare() }) {
				if (part != null && (sb.indexOf(part) < 0)) {
					sb.append(part);
				}
			}
			address = sb.toString();
		}
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		if (a.getPremises() != null) {
			PoiInfo poi = new PoiInfo();
			poi.name = a.getPremises();
			poi.location = location;
			pois.add(poi);
		}
		return new ReverseGeoCodeResult(address, detail, pois);
	}

	/** The first address, one that has coordinates when they are needed. */
	private static Address first(List<Address> addresses, boolean needsPosition) {
		if (addresses != null) {
			for (Address a : addresses) {
				if (!needsPosition || (a.hasLatitude() && a.hasLongitude())) {
					return a;
				}
			}
		}
		return null;
	}

	/** Asks the device's geocoder by name or by point; the answer comes back on the main thread. */
	@SuppressWarnings("deprecation")
	private void lookUp(String name, LatLng point, final Found found) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			found.found(Collections.<Address>emptyList());
			return;
		}
		Geocoder geocoder = new Geocoder(context, Locale.CHINA);
		if (Build.VERSION.SDK_INT >= 33) {
			Geocoder.GeocodeListener callback = new Geocoder.GeocodeListener() {
				public void onGeocode(final List<Address> addresses) {
					handler.post(new Runnable() {
						public void run() {
							found.found(addresses);
						}
					});
				}

				public void onError(String message) {
					handler.post(new Runnable() {
						public void run() {
							found.found(Collections.<Address>emptyList());
						}
					});
				}
			};
			if (name != null) {
				geocoder.getFromLocationName(name, 1, callback);
			} else {
				geocoder.getFromLocation(point.latitude, point.longitude, 1, callback);
			}
			return;
		}
		List<Address> addresses;
		try {
			addresses = name != null ? geocoder.getFromLocationName(name, 1)
					: geocoder.getFromLocation(point.latitude, point.longitude, 1);
		} catch (IOException e) {
			addresses = null;
		}
		found.found(addresses);
	}
}
