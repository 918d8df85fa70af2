// Stand-in for MPAndroidChart 2.x's ViewPortHandler: the area of a chart that its bars are drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

	private final RectF contentRect = new RectF();

	/** The bar area in view pixels; the chart sets it on every draw. */
	public RectF getContentRect() {
		return contentRect;
	}
}
