package com.dortalio.util.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层: draws one route line on a BaiduMap, a polyline through every step's points and a round marker at the
 * start (green), the end (red) and each turn (blue). Set as the map's marker listener, a tap on one of its markers
 * centres the map there.
 */
public abstract class RouteOverlay<L extends RouteLine<?>> implements BaiduMap.OnMarkerClickListener {

	private static final int START_COLOR = 0xFF2BB24C;
	private static final int END_COLOR = 0xFFE53935;
	private static final int NODE_COLOR = 0xFF3385FF;
	private static final int DOT_SIZE = 24;

	protected final BaiduMap mBaiduMap;
	private final int lineColor;
	private L routeLine;
	private final List<Marker> markers = new ArrayList<Marker>();

	protected RouteOverlay(BaiduMap baiduMap, int lineColor) {
		this.mBaiduMap = baiduMap;
		this.lineColor = lineColor;
	}

	public void setData(L routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
		if (routeLine == null) {
			return;
		}
		List<LatLng> points = getPoints();
		if (points.size() >= 2) {
			mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(lineColor));
		}
		List<? extends RouteStep> steps = routeLine.getAllStep();
		// Every step after the first starts at a turn.
		for (int i = 1; i < steps.size(); i++) {
			addMarker(steps.get(i).getEntrance(), NODE_COLOR);
		}
		addMarker(routeLine.getStarting(), START_COLOR);
		addMarker(routeLine.getTerminal(), END_COLOR);
	}

	/** Fits the map to the whole route. */
	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		if (points.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng p : points) {
			builder.include(p);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (!markers.contains(marker)) {
			return false;
		}
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
		return true;
	}

	/** The route's points in order: the start, every step's way points, the end. */
	private List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (routeLine == null) {
			return points;
		}
		addPoint(points, routeLine.getStarting() == null ? null : routeLine.getStarting().getLocation());
		for (RouteStep step : routeLine.getAllStep()) {
			if (step.getWayPoints() != null) {
				for (LatLng p : step.getWayPoints()) {
					addPoint(points, p);
				}
			}
		}
		addPoint(points, routeLine.getTerminal() == null ? null : routeLine.getTerminal().getLocation());
		return points;
	}

	private static void addPoint(List<LatLng> points, LatLng p) {
		if (p != null && (points.isEmpty() || !points.get(points.size() - 1).equals(p))) {
			points.add(p);
		}
	}

	private void addMarker(RouteNode node, int color) {
		if (node == null || node.getLocation() == null) {
			return;
		}
		MarkerOptions options = new MarkerOptions().position(node.getLocation()).icon(dot(color)).title(node.getTitle());
		markers.add((Marker) mBaiduMap.addOverlay(options));
	}

	private static BitmapDescriptor dot(int color) {
		Bitmap bitmap = Bitmap.createBitmap(DOT_SIZE, DOT_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(DOT_SIZE / 2f, DOT_SIZE / 2f, DOT_SIZE / 2f, paint);
		paint.setColor(color);
		canvas.drawCircle(DOT_SIZE / 2f, DOT_SIZE / 2f, DOT_SIZE / 2f - 3, paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
}
