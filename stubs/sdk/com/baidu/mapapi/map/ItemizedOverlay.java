// Stand-in for the older Baidu map SDK's ItemizedOverlay: a list of items drawn with one marker drawable, whose
// taps go to onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

public abstract class ItemizedOverlay<Item extends OverlayItem> {

	private final Drawable defaultMarker;
	private final MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getItem(int i) {
		return createItem(i);
	}

	/** Called with the index of a tapped item; true consumes the tap. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map: hands the top-most item whose marker covers the point to onTap(index). */
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (point == null || mapView == null) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		for (int i = size() - 1; i >= 0; i--) {
			Point p = projection.toPixels(getItem(i).getPoint(), null);
			if (markerBounds(p).contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Draws the marker drawable with its bottom centre on each item. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (int i = 0; i < size(); i++) {
			defaultMarker.setBounds(markerBounds(projection.toPixels(getItem(i).getPoint(), null)));
			defaultMarker.draw(canvas);
		}
	}

	private Rect markerBounds(Point p) {
		int w = defaultMarker != null && defaultMarker.getIntrinsicWidth() > 0 ? defaultMarker.getIntrinsicWidth() : 40;
		int h = defaultMarker != null && defaultMarker.getIntrinsicHeight() > 0 ? defaultMarker.getIntrinsicHeight() : 40;
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}
}
