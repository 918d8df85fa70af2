// Stand-in for MPAndroidChart 2.x's BarDataSet: one labelled row of bars with its colours and value formatter.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

	private final List<BarEntry> entries;
	private final String label;
	private int[] colors = { 0xFF8CB4E6 };
	private int barShadowColor;
	private ValueFormatter valueFormatter;

	public BarDataSet(List<BarEntry> entries, String label) {
		this.entries = entries != null ? entries : new ArrayList<BarEntry>();
		this.label = label;
	}

	public List<BarEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	/** Bars take these colours in turn by x index. */
	public void setColors(int... colors) {
		if (colors != null && colors.length > 0) {
			this.colors = colors;
		}
	}

	public int[] getColors() {
		return colors;
	}

	/** Kept for the bar's shadow; the plain bars drawn here have none. */
	public void setBarShadowColor(int color) {
		barShadowColor = color;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** Null draws the value as it is. */
	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
