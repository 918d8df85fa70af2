// Stand-in for the Baidu map SDK's MKOfflineMap: a catalogue of cities and, in memory for the whole process, each
// city's package state. A download advances 10% every 300 ms on the main thread, one city at a time, the others
// waiting; every change is reported to the listeners as TYPE_DOWNLOAD_UPDATE with the city id.
package com.baidu.mapapi.map.offline;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 1;
	public static final int TYPE_VER_UPDATE = 2;

	private static final int STEP_PERCENT = 10;
	private static final long STEP_MILLIS = 300;
	/** Packages to import are files named "<cityID>.dat" or "<city name>.dat" in this folder of external storage. */
	private static final String IMPORT_FOLDER = "offlinemap";

	private static final int MB = 1024 * 1024;
	// id, parent id (0 none), type, name, size in bytes, centre
	private static final Object[][] CATALOGUE = {
			{ 1, 0, 0, "全国基础包", 6 * MB, 39.9042, 116.4074 },
			{ 11, 0, 2, "北京市", 58 * MB, 39.9042, 116.4074 },
			{ 12, 0, 2, "天津市", 31 * MB, 39.3434, 117.3616 },
			{ 31, 0, 2, "上海市", 52 * MB, 31.2304, 121.4737 },
			{ 50, 0, 2, "重庆市", 44 * MB, 29.5630, 106.5516 },
			{ 32, 0, 1, "江苏省", 0, 32.0603, 118.7969 },
			{ 3201, 32, 2, "南京市", 27 * MB, 32.0603, 118.7969 },
			{ 3202, 32, 2, "无锡市", 18 * MB, 31.4912, 120.3119 },
			{ 3205, 32, 2, "苏州市", 24 * MB, 31.2990, 120.5853 },
			{ 33, 0, 1, "浙江省", 0, 30.2741, 120.1551 },
			{ 3301, 33, 2, "杭州市", 29 * MB, 30.2741, 120.1551 },
			{ 3302, 33, 2, "宁波市", 19 * MB, 29.8683, 121.5440 },
			{ 3303, 33, 2, "温州市", 16 * MB, 27.9938, 120.6994 },
			{ 44, 0, 1, "广东省", 0, 23.1291, 113.2644 },
			{ 4401, 44, 2, "广州市", 36 * MB, 23.1291, 113.2644 },
			{ 4403, 44, 2, "深圳市", 33 * MB, 22.5431, 114.0579 },
			{ 4419, 44, 2, "东莞市", 17 * MB, 23.0207, 113.7518 } };

	private static final Map<Integer, MKOLUpdateElement> ELEMENTS = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static final Deque<Integer> QUEUE = new ArrayDeque<Integer>();
	private static final List<MKOfflineMap> LIVE = new ArrayList<MKOfflineMap>();
	private static Handler handler;
	private static int downloading;

	private static final Runnable STEP = new Runnable() {
		public void run() {
			int cityID;
			synchronized (MKOfflineMap.class) {
				MKOLUpdateElement e = ELEMENTS.get(downloading);
				if (e == null) {
					return;
				}
				cityID = e.cityID;
				e.ratio = Math.min(100, e.ratio + STEP_PERCENT);
				if (e.ratio == 100) {
					e.status = MKOLUpdateElement.FINISHED;
					downloading = 0;
					startNext();
				} else {
					handler().postDelayed(this, STEP_MILLIS);
				}
			}
			report(TYPE_DOWNLOAD_UPDATE, cityID);
		}
	};

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		synchronized (MKOfflineMap.class) {
			if (!LIVE.contains(this)) {
				LIVE.add(this);
			}
		}
		return true;
	}

	/** Stops this instance's reports; downloads go on. */
	public void destroy() {
		synchronized (MKOfflineMap.class) {
			LIVE.remove(this);
		}
		listener = null;
	}

	/** Every record of the catalogue's top level, provinces with their cities. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (Object[] row : CATALOGUE) {
			if ((Integer) row[1] == 0) {
				list.add(record(row));
			}
		}
		return list;
	}

	/** The records named name (with or without the 市/省 suffix), or null when there is none. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		if (name == null) {
			return null;
		}
		String wanted = stripSuffix(name.trim());
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (Object[] row : CATALOGUE) {
			if (!wanted.isEmpty() && stripSuffix((String) row[3]).equals(wanted)) {
				list.add(record(row));
			}
		}
		return list.isEmpty() ? null : list;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = ELEMENTS.get(cityID);
			return e == null ? null : copy(e);
		}
	}

	/** Every city that has a package state, or null when none has. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (MKOfflineMap.class) {
			if (ELEMENTS.isEmpty()) {
				return null;
			}
			ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
			for (MKOLUpdateElement e : ELEMENTS.values()) {
				list.add(copy(e));
			}
			return list;
		}
	}

	/** Starts or resumes a city's download, or queues it behind the one running. */
	public boolean start(int cityID) {
		Object[] row = row(cityID);
		if (row == null) {
			return false;
		}
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = ELEMENTS.get(cityID);
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.geoPt = new LatLng((Double) row[5], (Double) row[6]);
				ELEMENTS.put(cityID, e);
			}
			if (e.status == MKOLUpdateElement.FINISHED || e.status == MKOLUpdateElement.DOWNLOADING
					|| e.status == MKOLUpdateElement.WAITING) {
				return e.status != MKOLUpdateElement.FINISHED;
			}
			e.status = MKOLUpdateElement.WAITING;
			QUEUE.add(cityID);
			if (downloading == 0) {
				startNext();
			}
		}
		postReport(TYPE_DOWNLOAD_UPDATE, cityID);
		return true;
	}

	public boolean pause(int cityID) {
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = ELEMENTS.get(cityID);
			if (e == null || (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.WAITING)) {
				return false;
			}
			e.status = MKOLUpdateElement.SUSPENDED;
			QUEUE.remove(cityID);
			if (downloading == cityID) {
				handler().removeCallbacks(STEP);
				downloading = 0;
				startNext();
			}
		}
		postReport(TYPE_DOWNLOAD_UPDATE, cityID);
		return true;
	}

	public boolean remove(int cityID) {
		synchronized (MKOfflineMap.class) {
			if (ELEMENTS.remove(cityID) == null) {
				return false;
			}
			QUEUE.remove(cityID);
			if (downloading == cityID) {
				handler().removeCallbacks(STEP);
				downloading = 0;
				startNext();
			}
		}
		return true;
	}

	/** Takes in the packages found in the import folder that are not installed yet; returns how many. */
	public int importOfflineData() {
		File[] files = new File(Environment.getExternalStorageDirectory(), IMPORT_FOLDER).listFiles();
		int count = 0;
		if (files != null) {
			for (File f : files) {
				String base = f.getName().endsWith(".dat") ? f.getName().substring(0, f.getName().length() - 4) : null;
				Object[] row = base == null ? null : rowOf(base);
				if (row == null || !f.isFile()) {
					continue;
				}
				synchronized (MKOfflineMap.class) {
					int id = (Integer) row[0];
					MKOLUpdateElement e = ELEMENTS.get(id);
					if (e != null && e.status == MKOLUpdateElement.FINISHED) {
						continue;
					}
					if (downloading == id) {
						handler().removeCallbacks(STEP);
						downloading = 0;
						startNext();
					}
					QUEUE.remove(id);
					e = new MKOLUpdateElement();
					e.cityID = id;
					e.geoPt = new LatLng((Double) row[5], (Double) row[6]);
					e.ratio = 100;
					e.status = MKOLUpdateElement.FINISHED;
					ELEMENTS.put(id, e);
					count++;
				}
			}
		}
		if (count > 0) {
			postReport(TYPE_NEW_OFFLINE, count);
		}
		return count;
	}

	private static void startNext() {
		Integer next = QUEUE.poll();
		if (next == null) {
			return;
		}
		MKOLUpdateElement e = ELEMENTS.get(next);
		e.status = MKOLUpdateElement.DOWNLOADING;
		downloading = next;
		handler().postDelayed(STEP, STEP_MILLIS);
		postReport(TYPE_DOWNLOAD_UPDATE, next);
	}

	private static synchronized Handler handler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private static void postReport(final int type, final int state) {
		handler().post(new Runnable() {
			public void run() {
				report(type, state);
			}
		});
	}

	private static void report(int type, int state) {
		List<MKOfflineMap> maps;
		synchronized (MKOfflineMap.class) {
			maps = new ArrayList<MKOfflineMap>(LIVE);
		}
		for (MKOfflineMap map : maps) {
			if (map.listener != null) {
				map.listener.onGetOfflineMapState(type, state);
			}
		}
	}

	private static MKOLSearchRecord record(Object[] row) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = (Integer) row[0];
		r.cityType = (Integer) row[2];
		r.cityName = (String) row[3];
		r.size = (Integer) row[4];
		r.childCities = new ArrayList<MKOLSearchRecord>();
		for (Object[] child : CATALOGUE) {
			if ((Integer) child[1] == r.cityID) {
				MKOLSearchRecord c = record(child);
				r.childCities.add(c);
				r.size += c.size;
			}
		}
		return r;
	}

	private static Object[] row(int cityID) {
		for (Object[] row : CATALOGUE) {
			if ((Integer) row[0] == cityID) {
				return row;
			}
		}
		return null;
	}

	private static Object[] rowOf(String idOrName) {
		for (Object[] row : CATALOGUE) {
			if (String.valueOf(row[0]).equals(idOrName) || row[3].equals(idOrName)) {
				return row;
			}
		}
		return null;
	}

	private static String stripSuffix(String name) {
		return name.endsWith("市") || name.endsWith("省") ? name.substring(0, name.length() - 1) : name;
	}

	private static MKOLUpdateElement copy(MKOLUpdateElement e) {
		MKOLUpdateElement c = new MKOLUpdateElement();
		c.cityID = e.cityID;
		c.status = e.status;
		c.ratio = e.ratio;
		c.geoPt = e.geoPt;
		return c;
	}
}
