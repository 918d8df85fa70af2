// Stand-in for MPAndroidChart 2.x's ColorTemplate: the palette the app colours its bars with.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	/** Soft pastel colours, used in turn for the bars of a set. */
	public static final int[] VORDIPLOM_COLORS = {
			Color.rgb(190, 230, 150), Color.rgb(250, 235, 150), Color.rgb(250, 205, 150),
			Color.rgb(150, 220, 240), Color.rgb(245, 160, 170) };

	private ColorTemplate() {
	}
}
