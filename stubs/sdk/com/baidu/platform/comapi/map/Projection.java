// Stand-in for the older Baidu map SDK's Projection: turns a GeoPoint into a MapView's screen pixels.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	/** Writes the pixel into out (a new Point when out is null) and returns it. */
	Point toPixels(GeoPoint point, Point out);
}
