// Part of the Baidu map SDK stand-in (no SDK class of its own): the few cities the stand-in knows, with their
// centres and offline package sizes. MKOfflineMap offers them for download; GeoCoder places points by them.
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CityTable {

	/** 0 the national base package, 1 a province, 2 a city. */
	public static final class City {
		public final int id;
		public final int parentId;
		public final int type;
		public final String name;
		/** Offline package size in bytes (0 for a province: its cities' sum). */
		public final int size;
		public final LatLng centre;

		City(int id, int parentId, int type, String name, int sizeMb, double lat, double lon) {
			this.id = id;
			this.parentId = parentId;
			this.type = type;
			this.name = name;
			this.size = sizeMb * 1024 * 1024;
			this.centre = new LatLng(lat, lon);
		}
	}

	public static final List<City> CITIES = Collections.unmodifiableList(new ArrayList<City>() {
		{
			add(new City(1, 0, 0, "全国基础包", 6, 39.9042, 116.4074));
			add(new City(11, 0, 2, "北京市", 58, 39.9042, 116.4074));
			add(new City(12, 0, 2, "天津市", 31, 39.3434, 117.3616));
			add(new City(31, 0, 2, "上海市", 52, 31.2304, 121.4737));
			add(new City(50, 0, 2, "重庆市", 44, 29.5630, 106.5516));
			add(new City(32, 0, 1, "江苏省", 0, 32.0603, 118.7969));
			add(new City(3201, 32, 2, "南京市", 27, 32.0603, 118.7969));
			add(new City(3202, 32, 2, "无锡市", 18, 31.4912, 120.3119));
			add(new City(3205, 32, 2, "苏州市", 24, 31.2990, 120.5853));
			add(new City(33, 0, 1, "浙江省", 0, 30.2741, 120.1551));
			add(new City(3301, 33, 2, "杭州市", 29, 30.2741, 120.1551));
			add(new City(3302, 33, 2, "宁波市", 19, 29.8683, 121.5440));
			add(new City(3303, 33, 2, "温州市", 16, 27.9938, 120.6994));
			add(new City(44, 0, 1, "广东省", 0, 23.1291, 113.2644));
			add(new City(4401, 44, 2, "广州市", 36, 23.1291, 113.2644));
			add(new City(4403, 44, 2, "深圳市", 33, 22.5431, 114.0579));
			add(new City(4419, 44, 2, "东莞市", 17, 23.0207, 113.7518));
		}
	});

	private CityTable() {
	}

	public static City byId(int id) {
		for (City c : CITIES) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Cities and provinces named name, with or without the 市/省 suffix. */
	public static List<City> byName(String name) {
		List<City> found = new ArrayList<City>();
		String wanted = name == null ? "" : stripSuffix(name.trim());
		for (City c : CITIES) {
			if (!wanted.isEmpty() && stripSuffix(c.name).equals(wanted)) {
				found.add(c);
			}
		}
		return found;
	}

	/** The city whose centre is nearest to point, if within maxMetres. */
	public static City nearestCity(LatLng point, double maxMetres) {
		City best = null;
		double bestDistance = maxMetres;
		for (City c : CITIES) {
			double d = DistanceUtil.getDistance(point, c.centre);
			if (c.type == 2 && d <= bestDistance) {
				best = c;
				bestDistance = d;
			}
		}
		return best;
	}

	/** The province a city lies in; a city directly under the state is its own province. */
	public static City province(City city) {
		City parent = byId(city.parentId);
		return parent == null ? city : parent;
	}

	private static String stripSuffix(String name) {
		return name.endsWith("市") || name.endsWith("省") ? name.substring(0, name.length() - 1) : name;
	}
}
