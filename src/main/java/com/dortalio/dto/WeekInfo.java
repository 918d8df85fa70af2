package com.dortalio.dto;

/**
 * A week row of the calendar (year and week of the year) with its work-report source and status.
 */
public class WeekInfo {
	private int year;
	private int weekIndex;
	private String source;
	private int status;

	public WeekInfo(int year, int weekIndex) {
		this.year = year;
		this.weekIndex = weekIndex;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
