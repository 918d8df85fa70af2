package com.dortalio.dto;

public class OACondition {
	private String employeeId;
	private String docType;
	private String searchText;
	private String pageIndex;

	public OACondition(String employeeId, String docType, String searchText, String pageIndex) {
		this.employeeId = employeeId;
		this.docType = docType;
		this.searchText = searchText;
		this.pageIndex = pageIndex;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public String getDocType() {
		return docType;
	}

	public String getSearchText() {
		return searchText;
	}

	public String getPageIndex() {
		return pageIndex;
	}
}
