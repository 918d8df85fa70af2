// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, map status, info window, listeners and location
// data the app gives it, and places points on its MapView in a Web Mercator projection. It draws no map.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;
	/** Width of the whole world at zoom 0, in dp. */
	private static final double WORLD_DP = 256;
	private static final double MAX_LAT = 85.05112878;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapView view;
	// Overlays may be added from worker threads.
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	// A new map starts over Beijing at city zoom.
	private volatile LatLng center = new LatLng(39.915, 116.404);
	private volatile float zoom = 12f;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private boolean loaded;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		view.postInvalidate();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	/** The move lands at once; there is nothing to animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public MapStatus getMapStatus() {
		int w = viewWidth(), h = viewHeight();
		LatLngBounds bound = new LatLngBounds.Builder().include(fromScreen(0, h)).include(fromScreen(w, 0)).build();
		return new MapStatus(center, zoom, bound);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The callback runs once the MapView has its size; at once (posted) if it already has. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded) {
			postMapLoaded();
		}
	}

	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null && infoWindow.view != window.view) {
			view.removeInfoWindowView(infoWindow.view);
		}
		infoWindow = window;
		view.showInfoWindowView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeInfoWindowView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.postInvalidate();
	}

	// ---- used by MapView ----

	InfoWindow getInfoWindow() {
		return infoWindow;
	}

	void onLaidOut() {
		if (loaded) {
			return;
		}
		loaded = true;
		postMapLoaded();
	}

	private void postMapLoaded() {
		if (mapLoadedCallback == null) {
			return;
		}
		view.post(new Runnable() {
			public void run() {
				if (mapLoadedCallback != null) {
					mapLoadedCallback.onMapLoaded();
				}
			}
		});
	}

	/** A tap at view pixel (x, y): the top-most marker under it gets the marker listener, else the map listener. */
	void onTap(float x, float y) {
		float density = density();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Point p = toScreen(((Marker) overlay).getPosition());
			float dx = x - p.x, dy = y - p.y;
			// The icon stands above its point, centred on it.
			if (Math.abs(dx) <= 20 * density && dy >= -40 * density && dy <= 6 * density) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick((Marker) overlay);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	/** Drags the map by a finger movement of (dx, dy) pixels. */
	void panBy(float dx, float dy) {
		Point c = toScreen(center);
		center = fromScreen(c.x - dx, c.y - dy);
		view.requestLayout();
	}

	Point toScreen(LatLng p) {
		double scale = worldPixels(zoom);
		double x = (mercatorX(p.longitude) - mercatorX(center.longitude)) * scale + viewWidth() / 2.0;
		double y = (mercatorY(p.latitude) - mercatorY(center.latitude)) * scale + viewHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreen(double x, double y) {
		double scale = worldPixels(zoom);
		double mx = mercatorX(center.longitude) + (x - viewWidth() / 2.0) / scale;
		double my = mercatorY(center.latitude) + (y - viewHeight() / 2.0) / scale;
		return new LatLng(latitudeOf(my), longitudeOf(mx));
	}

	private void apply(MapStatusUpdate update) {
		if (update.bounds != null) {
			fit(update.bounds);
		}
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = clampZoom(update.zoom);
		}
		view.requestLayout();
	}

	/** Centres the bounds and takes the closest zoom that shows them whole. */
	private void fit(LatLngBounds bounds) {
		double west = mercatorX(bounds.southwest.longitude), east = mercatorX(bounds.northeast.longitude);
		double south = mercatorY(bounds.southwest.latitude), north = mercatorY(bounds.northeast.latitude);
		double spanX = Math.abs(east - west), spanY = Math.abs(south - north);
		double base = worldPixels(0);
		double zx = spanX == 0 ? MAX_ZOOM : Math.log(viewWidth() / (spanX * base)) / Math.log(2);
		double zy = spanY == 0 ? MAX_ZOOM : Math.log(viewHeight() / (spanY * base)) / Math.log(2);
		zoom = clampZoom((float) Math.min(zx, zy));
		center = new LatLng(latitudeOf((south + north) / 2), longitudeOf((west + east) / 2));
	}

	private static float clampZoom(float z) {
		if (Float.isNaN(z) || z < MIN_ZOOM) {
			return MIN_ZOOM;
		}
		return Math.min(z, MAX_ZOOM);
	}

	private double worldPixels(float z) {
		return WORLD_DP * density() * Math.pow(2, z);
	}

	private float density() {
		return view.getResources().getDisplayMetrics().density;
	}

	/** The view's size, or the screen's while the view is not laid out yet. */
	private int viewWidth() {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return Math.max(1, dm.widthPixels);
	}

	private int viewHeight() {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return Math.max(1, dm.heightPixels);
	}

	/** Longitude as a fraction of the world's width, 0 at 180°W. */
	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude as a fraction of the world's height, 0 at the top. */
	private static double mercatorY(double latitude) {
		double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	private static double longitudeOf(double mx) {
		double lon = mx * 360 - 180;
		return ((lon + 180) % 360 + 360) % 360 - 180;
	}

	private static double latitudeOf(double my) {
		double y = Math.max(0, Math.min(1, my));
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
