/*
 * Holds one workflow routing record that Gson fills from JSON keys such as RcvPsnId and Cc. It
 * carries the receiver's id and name, six copy and notification flags and a list of copied
 * employees. The flags are kept as raw strings, so callers compare their text and do no boolean
 * parsing. Every member is a plain getter or setter with no checks, so fields missing from the
 * JSON stay null.
 */
package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkFlow {
	//接收人Id
	@SerializedName("RcvPsnId")
	String rcvPsnId;
	//接收人姓名
	@SerializedName("RcvPsn")
	String rcvPsn;
	//是否需要抄送所有机构
	@SerializedName("CcToCorp")
	String ccToCorp;
	//是否需要抄送所在机构
	@SerializedName("CcToOrg")
	String ccToOrg;
	//是否使用短信通知接收人
	@SerializedName("IsMmsRcv")
	String isMmsRcv;
	//是否使用短信通知抄送人
	@SerializedName("IsMmsCc")
	String isMmsCc;
	//是否使用站内信通知接收人
	@SerializedName("IsMsgRcv")
	String isMsgRcv;
	//是否使用站内信通知抄送人
	@SerializedName("IsMsgCc")
	String isMsgCc;

	/**
	 * Filled from the JSON array under the key "Cc"; when that key is absent Gson leaves the list
	 * null, so check it before iterating.
	 */
	@SerializedName("Cc")
	List<EmployeeCc> employeeCc;

	public List<EmployeeCc> getEmployeeCc() {
		return employeeCc;
	}

	public void setEmployeeCc(List<EmployeeCc> employeeCc) {
		this.employeeCc = employeeCc;
	}

	public String getRcvPsnId() {
		return rcvPsnId;
	}
	public String getRcvPsn() {
		return rcvPsn;
	}
	public void setRcvPsnId(String rcvPsnId) {
		this.rcvPsnId = rcvPsnId;
	}
	public void setRcvPsn(String rcvPsn) {
		this.rcvPsn = rcvPsn;
	}
	public String getCcToCorp() {
		return ccToCorp;
	}
	public void setCcToCorp(String ccToCorp) {
		this.ccToCorp = ccToCorp;
	}
	public String getCcToOrg() {
		return ccToOrg;
	}
	public void setCcToOrg(String ccToOrg) {
		this.ccToOrg = ccToOrg;
	}
	public String getIsMmsRcv() {
		return isMmsRcv;
	}
	public void setIsMmsRcv(String isMmsRcv) {
		this.isMmsRcv = isMmsRcv;
	}
	public String getIsMmsCc() {
		return isMmsCc;
	}
	public void setIsMmsCc(String isMmsCc) {
		this.isMmsCc = isMmsCc;
	}
	public String getIsMsgRcv() {
		return isMsgRcv;
	}
	public void setIsMsgRcv(String isMsgRcv) {
		this.isMsgRcv = isMsgRcv;
	}
	public String getIsMsgCc() {
		return isMsgCc;
	}
	public void setIsMsgCc(String isMsgCc) {
		this.isMsgCc = isMsgCc;
	}

}
