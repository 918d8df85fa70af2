/*
 * Mutable bean of an employee's account, company, organization and role details, with a set of
 * marks and options. Every field is a String, including yes/no marks such as isSignMark and the
 * photoSize value, and the setters store whatever they are given without checking it. There are
 * two constructors: an empty one, and an 11-argument one that fills identity, organization, role,
 * sign mark and today mark. Fields that neither constructor sets, such as errorInfo or photoSize,
 * stay null until a setter is called.
 */
package com.dortalio.entity;

public class Employee {
    /**
     * Neither constructor sets these two fields, so they are null until setSignTimer or
     * setErrorInfo runs.
     */
    private String signTimer;
    private String errorInfo;

	private String accountId;
    
    /**
     * The marks are strings, not booleans, so any value passes through unchanged, including null
     * or an empty string.
     */
    private String isSignMark;
    private String isWaterMark;

    private String corpId;

    private String corpName;

    private String employeeId;

    private String employeeName;

    private String orgId;

    private String orgName;
    

    /**
     * roleId and roleName are set by the full constructor. isTrackRole and the fields below it
     * stay null unless their setters are called.
     */
    private String roleId;
    private String roleName;
    private String isTrackRole;
    private String isTodayMark;
    private String isSignOutPhoto;
    private String isSignInPhoto;
    private String isNewAgent;
    
    /**
     * Kept as text and never parsed here, so any numeric reading is left to the caller.
     */
    private String photoSize;
    
    
	public Employee()
    {
		
    }
	/**
	 * All 11 parameters are Strings, so passing two of them in swapped order still compiles. For
	 * example, switching orgId and orgName silently stores the name as the id.
	 */
	public Employee(String accountId, String corpId, String corpName,
			String employeeId, String employeeName, String orgId,
			String orgName, String roleId, String roleName, String isSignMark,
			String isTodayMark) {
		// Runs Object's constructor, the same one Java would call implicitly.
		super();
		this.accountId = accountId;
		this.corpId = corpId;
		this.corpName = corpName;
		this.employeeId = employeeId;
		this.employeeName = employeeName;
		this.orgId = orgId;
		this.orgName = orgName;
		this.roleId = roleId;
		this.roleName = roleName;
		// The two marks come last in the parameter list, with isSignMark before isTodayMark.
		this.isSignMark = isSignMark;
		this.isTodayMark = isTodayMark;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getCorpId() {
		return corpId;
	}
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
	public String getIsTrackRole() {
		return isTrackRole;
	}
	public void setIsTrackRole(String isTrackRole) {
		this.isTrackRole = isTrackRole;
	}
	public String getCorpName() {
		return corpName;
	}
	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	/**
	 * Getters and setters follow the get/setIsX pattern because the field names already start with
	 * "is".
	 */
	public String getIsSignMark() {
		return isSignMark;
	}
	public String getSignTimer() {
		return signTimer;
	}
	public void setSignTimer(String signTimer) {
		this.signTimer = signTimer;
	}
	public void setIsSignMark(String isSignMark) {
		this.isSignMark = isSignMark;
	}
	public String getIsTodayMark() {
		return isTodayMark;
	}
	public void setIsTodayMark(String isTodayMark) {
		this.isTodayMark = isTodayMark;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getIsSignOutPhoto() {
		return isSignOutPhoto;
	}
	public void setIsSignOutPhoto(String isSignOutPhoto) {
		this.isSignOutPhoto = isSignOutPhoto;
	}
	public String getIsSignInPhoto() {
		return isSignInPhoto;
	}
	public void setIsSignInPhoto(String isSignInPhoto) {
		this.isSignInPhoto = isSignInPhoto;
	}
	public String getIsNewAgent() {
		return isNewAgent;
	}
	public void setIsNewAgent(String isNewAgent) {
		this.isNewAgent = isNewAgent;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getIsWaterMark() {
		return isWaterMark;
	}
	public void setIsWaterMark(String isWaterMark) {
		this.isWaterMark = isWaterMark;
	}
	public String getPhotoSize() {
		return photoSize;
	}
	public void setPhotoSize(String photoSize) {
		this.photoSize = photoSize;
	}
	
}
