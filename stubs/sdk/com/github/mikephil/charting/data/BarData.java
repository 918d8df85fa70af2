// Stand-in for MPAndroidChart 2.x's BarData: the x labels of a bar chart with its data sets and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class BarData {

	private final List<String> xVals;
	private final List<BarDataSet> dataSets;
	private float groupSpace = 80f;
	private Typeface valueTypeface;
	private int valueTextColor = Color.BLACK;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		this.xVals = xVals != null ? xVals : new ArrayList<String>();
		this.dataSets = dataSets != null ? dataSets : new ArrayList<BarDataSet>();
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<BarDataSet> getDataSets() {
		return dataSets;
	}

	/** Space between groups of bars, in percent of one bar's width. */
	public void setGroupSpace(float percent) {
		groupSpace = percent;
	}

	public float getGroupSpace() {
		return groupSpace;
	}

	/** Null draws values in the default typeface. */
	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
