// Stand-in for the Baidu map SDK's GeoCoder. It has no street data: it places things by the stand-in's CityTable.
// geocode answers with the centre of the option's city (or of a known city the address begins with);
// reverseGeoCode names the province and city nearest the point (within 80 km) and where the point lies from
// that city's centre, e.g. "浙江省杭州市，距市中心西北2.3公里". Nothing known gives RESULT_NOT_FOUND. The answer
// reaches the listener later through the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CityTable;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private static final double CITY_RADIUS = 80000;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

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

	public void destroy() {
		listener = null;
	}

	public boolean geocode(final GeoCodeOption option) {
		if (option.address == null || option.address.length() == 0) {
			return false;
		}
		handler.post(new Runnable() {
			public void run() {
				CityTable.City city = cityOf(option.city, option.address);
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(city == null ? null : city.centre));
				}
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
				ReverseGeoCodeResult result = reverse(option.location);
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static CityTable.City cityOf(String cityName, String address) {
		List<CityTable.City> named = CityTable.byName(cityName);
		if (!named.isEmpty()) {
			return named.get(0);
		}
		for (CityTable.City c : CityTable.CITIES) {
			if (c.type == 2 && address.startsWith(c.name)) {
				return c;
			}
		}
		return null;
	}

	private static ReverseGeoCodeResult reverse(LatLng point) {
		CityTable.City city = CityTable.nearestCity(point, CITY_RADIUS);
		if (city == null) {
			return new ReverseGeoCodeResult(null, null, null);
		}
		CityTable.City province = CityTable.province(city);
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.province = province.name;
		detail.city = city.name;
		String address = (province == city ? "" : province.name) + city.name + "，" + fromCentre(city.centre, point);
		return new ReverseGeoCodeResult(address, detail, new ArrayList<PoiInfo>());
	}

	/** E.g. "距市中心西北2.3公里", or "市中心" within 100 m. */
	private static String fromCentre(LatLng centre, LatLng point) {
		double distance = DistanceUtil.getDistance(centre, point);
		if (distance < 100) {
			return "市中心";
		}
		double north = point.latitude - centre.latitude;
		double east = (point.longitude - centre.longitude) * Math.cos(Math.toRadians(centre.latitude));
		double bearing = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
		String direction = DIRECTIONS[(int) Math.round(bearing / 45) % 8];
		return "距市中心" + direction + String.format(Locale.ROOT, "%.1f公里", distance / 1000);
	}
}
