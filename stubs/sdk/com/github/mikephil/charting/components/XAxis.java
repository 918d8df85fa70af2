// Stand-in for MPAndroidChart 2.x's XAxis: how a bar chart draws the x labels under its bars.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {

	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition position = XAxisPosition.BOTTOM;
	private Typeface typeface;
	private boolean drawGridLines = true;
	private float textSize = 10f;
	private float labelRotationAngle;

	/** The labels are drawn under the bars. */
	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/** Vertical lines between the groups of bars. */
	public void setDrawGridLines(boolean drawGridLines) {
		this.drawGridLines = drawGridLines;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	/** In dp. */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	/** Degrees the labels are turned clockwise. */
	public void setLabelRotationAngle(float angle) {
		labelRotationAngle = angle;
	}

	public float getLabelRotationAngle() {
		return labelRotationAngle;
	}
}
