/*
 * Holds the data returned after signing in: employee, organization, role, corporation and leader
 * identities, a set of String flags and settings, the sign-in limits and two menu lists. Gson
 * fills each field from the JSON key in its @SerializedName, and callers read the values through
 * the getters, since nothing is computed here. Unlike the other response types it does not extend
 * BaseResponse, so its error text comes from its own errorInfo field. Many field declarations sit
 * after the accessors that use them, which Java permits, so member order has no effect.
 */
package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.dto.SignInfoDto;
import com.dortalio.entity.Menu;

import java.util.ArrayList;
import java.util.List;

public class LoginResponse {


    @SerializedName("LeaderId")
    private String leaderId;
    @SerializedName("HuiId")
    private String huiId;
    private String errorInfo;
    @SerializedName("AccountId")
    private String accountId;
    /**
     * The Java name leaderName differs from the JSON key "Leader", so keep the annotation when
     * renaming the field.
     */
    @SerializedName("Leader")
    private String leaderName;
    /**
     * Flags such as IsInRail arrive as Strings, not booleans, so callers must compare them against
     * the exact text the server sends. A missing key leaves the value null, so check for null
     * before calling equals on it.
     */
    @SerializedName("IsInRail")
    private String isInRail;

    /**
     * getIsOutAgain reads isOutAgain, which is declared near the end of the class. Methods may use
     * a field declared later in the class.
     */
    public String getIsOutAgain() {
        return isOutAgain;
    }

    public void setIsOutAgain(String isOutAgain) {
        this.isOutAgain = isOutAgain;
    }

    public String getHuiId() {
        return huiId;
    }

    public void setHuiId(String huiId) {
        this.huiId = huiId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * getCorpId sits apart from setCorpId further down, but both work on the same corpId field.
     */
    public String getCorpId() {
        return corpId;
    }

    public String getIsInRail() {
        return isInRail;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this response.
     */
    public List<SignInfoDto> getSignLimits() {
        return signLimits;
    }

    public void setSignLimits(List<SignInfoDto> signLimits) {
        this.signLimits = signLimits;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }


    /**
     * setIsInRail sits apart from getIsInRail but writes the same isInRail field that Gson fills
     * from "IsInRail".
     */
    public void setIsInRail(String isInRail) {
        this.isInRail = isInRail;
    }

    public String getInRailR() {
        return inRailR;
    }

    public void setInRailR(String inRailR) {
        this.inRailR = inRailR;
    }

    public String getIsOutRail() {
        return isOutRail;
    }

    public void setIsOutRail(String isOutRail) {
        this.isOutRail = isOutRail;
    }

    public String getOutRailR() {
        return outRailR;
    }

    public void setOutRailR(String outRailR) {
        this.outRailR = outRailR;
    }

    public String getCorpBiz() {
        return corpBiz;
    }

    public void setCorpBiz(String corpBiz) {
        this.corpBiz = corpBiz;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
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

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getIsSignInPhoto() {
        return isSignInPhoto;
    }

    public void setIsSignInPhoto(String isSignInPhoto) {
        this.isSignInPhoto = isSignInPhoto;
    }

    public String getIsSignMark() {
        return isSignMark;
    }

    public void setIsSignMark(String isSignMark) {
        this.isSignMark = isSignMark;
    }

    public String getIsSignOutPhoto() {
        return isSignOutPhoto;
    }

    public void setIsSignOutPhoto(String isSignOutPhoto) {
        this.isSignOutPhoto = isSignOutPhoto;
    }

    public String getIsTodayMark() {
        return isTodayMark;
    }

    public void setIsTodayMark(String isTodayMark) {
        this.isTodayMark = isTodayMark;
    }

    public String getIsTrackRole() {
        return isTrackRole;
    }

    public void setIsTrackRole(String isTrackRole) {
        this.isTrackRole = isTrackRole;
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

    public String getSignTimer() {
        return signTimer;
    }

    public void setSignTimer(String signTimer) {
        this.signTimer = signTimer;
    }

    @SerializedName("InRailR")
    private String inRailR;
    @SerializedName("IsOutRail")
    private String isOutRail;
    @SerializedName("OutRailR")
    private String outRailR;
    @SerializedName("CorpBiz")
    private String corpBiz;
    /**
     * SignTimer is also kept as text, so the caller must parse it before doing any arithmetic with
     * it.
     */
    @SerializedName("SignTimer")
    private String signTimer;
    /**
     * The JSON key is the singular "SignLimit", but the field is a list. The server value must
     * therefore be an array of SignInfoDto objects, or Gson fails to parse it.
     */
    @SerializedName("SignLimit")
    private List<SignInfoDto> signLimits;
    /**
     * SignInTime and SignOutTime are kept as received, with no parsing, so their format is
     * whatever the server sends.
     */
    @SerializedName("SignInTime")
    private String signInTime;
    @SerializedName("SignOutTime")
    private String signOutTime;
    @SerializedName("EmployeeName")
    private String employeeName;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("OrgName")
    private String orgName;
    @SerializedName("RoleId")
    private String roleId;
    @SerializedName("RoleName")
    private String roleName;
    @SerializedName("IsAdmin")
    private String isAdmin;
    @SerializedName("CorpId")
    private String corpId;
    @SerializedName("CorpName")
    private String corpName;
    @SerializedName("IsSignMark")
    private String isSignMark;
    @SerializedName("IsSignInPhoto")
    private String isSignInPhoto;
    @SerializedName("IsSignOutPhoto")
    private String isSignOutPhoto;
    @SerializedName("IsTodayMark")
    private String isTodayMark;
    /**
     * PhotoSize is a String, so any numeric use needs the caller to parse it. A non-numeric or
     * missing value then fails at that point, not during Gson parsing.
     */
    @SerializedName("PhotoSize")
    private String photoSize;
    @SerializedName("IsWaterMark")
    private String isWaterMark;
    @SerializedName("IsTrackRole")
    private String isTrackRole;
    @SerializedName("IsNewAgent")
    private String isNewAgent;
    /**
     * Menu and Menu2 are declared as ArrayList rather than List, so Gson builds ArrayList
     * instances directly. setMenus and setMenus2 accept only ArrayList arguments.
     */
    @SerializedName("Menu")
    private ArrayList<Menu> menus;
    @SerializedName("Menu2")
    private ArrayList<Menu> menus2;
    /**
     * UserId and Nick map to fields named easeUserID and easeNick. Since the Java names differ
     * from the keys, match JSON by the annotation, not by the field name.
     */
    @SerializedName("UserId")
    private String easeUserID;
    @SerializedName("Nick")
    private String easeNick;
    @SerializedName("IsOutAgain")
    private String isOutAgain;
    @SerializedName("IsMark")
    private String isMark;

    public String getIsNewAgent() {
        return isNewAgent;
    }

    public void setIsNewAgent(String isNewAgent) {
        this.isNewAgent = isNewAgent;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public ArrayList<Menu> getMenus2() {
        return menus2;
    }

    /**
     * The parameter is named menus, but its value is stored in menus2, and the Menu list is left
     * unchanged.
     */
    public void setMenus2(ArrayList<Menu> menus) {
        this.menus2 = menus;
    }

    public String getEaseUserID() {
        return easeUserID;
    }

    public void setEaseUserID(String easeUserID) {
        this.easeUserID = easeUserID;
    }

    public String getEaseNick() {
        return easeNick;
    }

    public void setEaseNick(String easeNick) {
        this.easeNick = easeNick;
    }

    public String getIsMark() {
        return isMark;
    }

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }
}
