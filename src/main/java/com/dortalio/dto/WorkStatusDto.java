package com.dortalio.dto;

import java.util.List;

public class WorkStatusDto {
	private List<DateInfo> dayList;
	private List<WeekInfo> weekList;
	private int mstatus;

	public List<DateInfo> getDayList() {
		return dayList;
	}

	public List<WeekInfo> getWeekList() {
		return weekList;
	}

	public void setMstatus(int mstatus) {
		this.mstatus = mstatus;
	}
}
