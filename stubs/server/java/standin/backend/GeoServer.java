// Part of the stand-in backend (stubs/server): the map hosts the app's geocoders call over Apache's
// DefaultHttpClient (through the SOCKS front): Baidu's coordinate conversion
// (api.map.baidu.com/geoconv/v1/, GCJ-02 to BD-09 and back) and reverse geocoder
// (api.map.baidu.com/geocoder/v2/, BD-09, JSON or JSONP), and Tencent's reverse geocoder
// (apis.map.qq.com/ws/geocoder/v1/, GCJ-02). Addresses come from the nearest row of table places
// (coordinates GCJ-02) within 1 km of the given point; farther away the address is empty.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class GeoServer {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double NEAR_METRES = 1000;

	private GeoServer() {
	}

	/** The JSON (or JSONP) answer to a GET on a map host, or null when host and path are none of these. */
	static String answer(StandInBackend b, String host, String path, String rawQuery) {
		Map<String, String> q = query(rawQuery);
		if ("api.map.baidu.com".equals(host) && path.startsWith("/geoconv/v1")) {
			return Reply.json(convert(q));
		}
		if ("api.map.baidu.com".equals(host) && path.startsWith("/geocoder/v2")) {
			String json = Reply.json(baiduReverse(b, q));
			String callback = q.get("callback");
			return callback == null ? json : callback + "&&" + callback + "(" + json + ")";
		}
		if ("apis.map.qq.com".equals(host) && path.startsWith("/ws/geocoder/v1")) {
			return Reply.json(tencentReverse(b, q));
		}
		return null;
	}

	/** coords "lng,lat;lng,lat", from 3 (GCJ-02) to 5 (BD-09) or from 5 to 3. */
	private static JsonObject convert(Map<String, String> q) {
		String from = q.getOrDefault("from", "1");
		String to = q.getOrDefault("to", "5");
		JsonArray result = new JsonArray();
		if (!("3".equals(from) && "5".equals(to)) && !("5".equals(from) && "3".equals(to))) {
			return status(21, "from非法");
		}
		String coords = q.get("coords");
		if (coords == null) {
			return status(24, "coords格式非法");
		}
		for (String pair : coords.split(";")) {
			double[] xy = pair(pair);
			if (xy == null) {
				return status(24, "coords格式非法");
			}
			double[] out = "3".equals(from) ? gcjToBd(xy[0], xy[1]) : bdToGcj(xy[0], xy[1]);
			JsonObject p = new JsonObject();
			p.addProperty("x", out[0]);
			p.addProperty("y", out[1]);
			result.add(p);
		}
		JsonObject o = status(0, null);
		o.add("result", result);
		return o;
	}

	/** location "lat,lng" in BD-09. */
	private static JsonObject baiduReverse(StandInBackend b, Map<String, String> q) {
		double[] latLng = pair(q.get("location"));
		if (latLng == null) {
			return status(2, "参数错误");
		}
		double[] gcj = bdToGcj(latLng[1], latLng[0]);
		JsonObject place = nearest(b, gcj[1], gcj[0]);
		JsonObject result = new JsonObject();
		JsonObject location = new JsonObject();
		location.addProperty("lng", latLng[1]);
		location.addProperty("lat", latLng[0]);
		result.add("location", location);
		result.addProperty("formatted_address", Rows.str(place, "Address", ""));
		JsonObject component = new JsonObject();
		component.addProperty("province", Rows.str(place, "Province", ""));
		component.addProperty("city", Rows.str(place, "City", ""));
		component.addProperty("district", Rows.str(place, "District", ""));
		component.addProperty("street", Rows.str(place, "Street", ""));
		result.add("addressComponent", component);
		JsonArray pois = new JsonArray();
		if (place != null && "1".equals(q.get("pois"))) {
			JsonObject poi = new JsonObject();
			poi.addProperty("name", Rows.str(place, "Name", ""));
			poi.addProperty("addr", Rows.str(place, "Address", ""));
			poi.addProperty("distance", String.valueOf(Math.round(metres(gcj[1], gcj[0], place))));
			pois.add(poi);
		}
		result.add("pois", pois);
		JsonObject o = status(0, null);
		o.add("result", result);
		return o;
	}

	/** location "lat,lng" in GCJ-02. */
	private static JsonObject tencentReverse(StandInBackend b, Map<String, String> q) {
		double[] latLng = pair(q.get("location"));
		if (latLng == null) {
			return status(310, "请求参数信息有误");
		}
		JsonObject place = nearest(b, latLng[0], latLng[1]);
		JsonObject result = new JsonObject();
		JsonObject location = new JsonObject();
		location.addProperty("lat", latLng[0]);
		location.addProperty("lng", latLng[1]);
		result.add("location", location);
		result.addProperty("address", Rows.str(place, "Address", ""));
		JsonObject component = new JsonObject();
		component.addProperty("nation", place == null ? "" : "中国");
		component.addProperty("province", Rows.str(place, "Province", ""));
		component.addProperty("city", Rows.str(place, "City", ""));
		component.addProperty("district", Rows.str(place, "District", ""));
		component.addProperty("street", Rows.str(place, "Street", ""));
		result.add("address_component", component);
		JsonObject o = status(0, "query ok");
		o.add("result", result);
		return o;
	}

	/** The place nearest to the GCJ-02 point, if within NEAR_METRES. */
	private static JsonObject nearest(StandInBackend b, double lat, double lng) {
		JsonObject best = null;
		double bestMetres = NEAR_METRES;
		for (JsonObject p : b.store().list("places")) {
			double m = metres(lat, lng, p);
			if (m <= bestMetres) {
				best = p;
				bestMetres = m;
			}
		}
		return best;
	}

	private static double metres(double lat, double lng, JsonObject place) {
		double lat2 = Rows.toDouble(Rows.str(place, "LAT"), 0);
		double lng2 = Rows.toDouble(Rows.str(place, "LON"), 0);
		double dLat = Math.toRadians(lat2 - lat);
		double dLng = Math.toRadians(lng2 - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** GCJ-02 (lng, lat) to BD-09 (lng, lat). */
	static double[] gcjToBd(double lng, double lat) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	/** BD-09 (lng, lat) to GCJ-02 (lng, lat). */
	static double[] bdToGcj(double lng, double lat) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	private static double[] pair(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static JsonObject status(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		if (message != null) {
			o.addProperty("message", message);
		}
		return o;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String kv : rawQuery.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
