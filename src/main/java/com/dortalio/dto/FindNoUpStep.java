package com.dortalio.dto;

public class FindNoUpStep {
	private String employeeId;
	private int pageIndex;
	private int pageSize;

	public String getEmployeeId() {
		return employeeId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
