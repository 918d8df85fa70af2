// Stand-in for MPAndroidChart 2.x's YAxis: a value axis beside a bar chart, with its labels and headroom.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class YAxis {

	private boolean enabled = true;
	private Typeface typeface;
	private int labelCount = 6;
	private float spaceTop = 10f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/** The chart draws exactly this many labels (at least two), forced or not. */
	public void setLabelCount(int count, boolean force) {
		labelCount = Math.max(2, count);
	}

	public int getLabelCount() {
		return labelCount;
	}

	/** Room above the highest bar, in percent of the value range. */
	public void setSpaceTop(float percent) {
		spaceTop = percent;
	}

	public float getSpaceTop() {
		return spaceTop;
	}
}
