package com.dortalio.dto;

/**
 * One cell of the calendar grid: the day, its lunar text and flags, and the work-report
 * source and status marked on it.
 */
public class DateInfo {
	private int year;
	private int month;
	private int date;
	private int weekIndex;
	private String nongliDate;
	private boolean isHoliday;
	private boolean isThisMonth;
	private boolean isWeekend;
	private String source;
	private int status;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getWeekIndex() {
		return weekIndex;
	}

	public void setWeekIndex(int weekIndex) {
		this.weekIndex = weekIndex;
	}

	public String getNongliDate() {
		return nongliDate;
	}

	public void setNongliDate(String nongliDate) {
		this.nongliDate = nongliDate;
	}

	public boolean isHoliday() {
		return isHoliday;
	}

	public void setHoliday(boolean isHoliday) {
		this.isHoliday = isHoliday;
	}

	public boolean isThisMonth() {
		return isThisMonth;
	}

	public void setThisMonth(boolean isThisMonth) {
		this.isThisMonth = isThisMonth;
	}

	public boolean isWeekend() {
		return isWeekend;
	}

	public void setWeekend(boolean isWeekend) {
		this.isWeekend = isWeekend;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
