package com.dortalio.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One sign-in or sign-out time window (the login reply's "SignLimit" items), with the local
 * state of its alert.
 */
public class SignInfoDto {
	@SerializedName("EmployeeId")
	private String employeeId;
	@SerializedName("Docdate")
	private String docdate;
	@SerializedName("StartTime")
	private String startTime;
	@SerializedName("EndTime")
	private String endTime;
	@SerializedName("SignType")
	private String signType;
	@SerializedName("ActionCode")
	private String actionCode;
	@SerializedName("IsSigned")
	private int isSigned;
	@SerializedName("IsCloseAlert")
	private int isCloseAlert;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getDocdate() {
		return docdate;
	}

	public void setDocdate(String docdate) {
		this.docdate = docdate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public int getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(int isSigned) {
		this.isSigned = isSigned;
	}

	public int getIsCloseAlert() {
		return isCloseAlert;
	}

	public void setIsCloseAlert(int isCloseAlert) {
		this.isCloseAlert = isCloseAlert;
	}
}
