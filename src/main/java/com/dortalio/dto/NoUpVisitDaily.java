package com.dortalio.dto;

public class NoUpVisitDaily {
	private String pointId;
	private String pointName;
	private String docdate;

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public void setDocdate(String docdate) {
		this.docdate = docdate;
	}
}
