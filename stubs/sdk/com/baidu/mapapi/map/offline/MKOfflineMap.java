// Stand-in for the Baidu map SDK's MKOfflineMap: offers the cities of the stand-in's CityTable and keeps each
// city's package state in memory for the whole process. A download advances 10% every 300 ms on the main thread,
// one city at a time, the others waiting; every change reaches the listeners as TYPE_DOWNLOAD_UPDATE with the
// city id.
package com.baidu.mapapi.map.offline;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CityTable;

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
		for (CityTable.City c : CityTable.CITIES) {
			if (c.parentId == 0) {
				list.add(record(c));
			}
		}
		return list;
	}

	/** The records named name (with or without the 市/省 suffix), or null when there is none. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (CityTable.City c : CityTable.byName(name)) {
			list.add(record(c));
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
		CityTable.City city = CityTable.byId(cityID);
		if (city == null) {
			return false;
		}
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = ELEMENTS.get(cityID);
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.geoPt = city.centre;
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
				CityTable.City city = base == null ? null : cityOf(base);
				if (city == null || !f.isFile()) {
					continue;
				}
				synchronized (MKOfflineMap.class) {
					int id = city.id;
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
					e.geoPt = city.centre;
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

	private static MKOLSearchRecord record(CityTable.City city) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = city.id;
		r.cityType = city.type;
		r.cityName = city.name;
		r.size = city.size;
		r.childCities = new ArrayList<MKOLSearchRecord>();
		for (CityTable.City child : CityTable.CITIES) {
			if (child.parentId == city.id) {
				MKOLSearchRecord c = record(child);
				r.childCities.add(c);
				r.size += c.size;
			}
		}
		return r;
	}

	/** The city a package file is named after: its id or its name. */
	private static CityTable.City cityOf(String idOrName) {
		for (CityTable.City c : CityTable.CITIES) {
			if (String.valueOf(c.id).equals(idOrName) || c.name.equals(idOrName)) {
				return c;
			}
		}
		return null;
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
