// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout that owns its BaiduMap, shows the info window's
// view above its point, pans on drags and turns taps into marker and map clicks. It draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final int touchSlop;
	private Point zoomControlsPosition;
	private boolean paused;
	private boolean destroyed;
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Screen positions of the older API's GeoPoints (microdegrees), in this view's pixels. */
	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint point, Point out) {
				Point p = map.toScreen(new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6));
				if (out == null) {
					return p;
				}
				out.set(p.x, p.y);
				return out;
			}
		};
	}

	public void setZoomControlsPosition(Point position) {
		zoomControlsPosition = position == null ? null : new Point(position);
	}

	public void onResume() {
		paused = false;
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		destroyed = true;
		map.clear();
	}

	void showInfoWindowView(View child) {
		if (child.getParent() == this) {
			requestLayout();
			return;
		}
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeInfoWindowView(View child) {
		if (child.getParent() == this) {
			removeView(child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.getInfoWindow();
		if (window != null && window.view.getParent() == this) {
			// The window's bottom centre sits yOffset pixels below the point (a negative offset lifts it).
			Point p = map.toScreen(window.position);
			int w = window.view.getMeasuredWidth(), h = window.view.getMeasuredHeight();
			int l = p.x - w / 2, b = p.y + window.yOffset;
			window.view.layout(l, b - h, l + w, b);
		}
		if (getWidth() > 0 && getHeight() > 0) {
			map.onLaidOut();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable() || destroyed) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			if (dragging || Math.hypot(dx, dy) > touchSlop) {
				dragging = true;
				map.panBy(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				map.onTap(event.getX(), event.getY());
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
