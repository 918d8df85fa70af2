/*
 * Carries the query parameters for finding points, next to whatever BaseRequest holds. Each one is
 * a String that Gson serializes under its @SerializedName key. Callers set only the filters they
 * need. Fields left null are dropped from the output under Gson's default settings, so the
 * receiver sees only the keys that were set. Location and date values also travel as text, so any
 * number or date formatting is up to the caller.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindPointRequest extends BaseRequest {
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    /**
     * The field is named County with a capital C, so setCounty can assign it without this. The
     * JSON key is "County" either way.
     */
    @SerializedName("County")
    private String County;
    @SerializedName("ChannelId")
    private String channelId;
    @SerializedName("AbcId")
    private String abcId;
    @SerializedName("SearchText")
    private String searchText;
    @SerializedName("StatusId")
    private String statusId;
    @SerializedName("Id")
    private String id;
    @SerializedName("LineId")
    private String lineId;
    @SerializedName("VisitStatus")
    private String visitStatus;
    /**
     * ModifiedOn is stored as given, with no parsing, so its format is whatever the caller
     * supplies.
     */
    @SerializedName("ModifiedOn")
    private String modifiedOn;
    @SerializedName("VisitDay")
    private String visitDay;
    @SerializedName("BizTypeId")
    private String bizTypeId;
    @SerializedName("EmployeeId")
    private String employeeId;
    /**
     * CoreLAT and CoreLON are Strings, so the caller must turn a coordinate into text before
     * setting it. Gson then writes it as a quoted JSON string, not a number.
     */
    @SerializedName("CoreLAT")
    private String coreLAT;
    @SerializedName("CoreLON")
    private String coreLON;
    /**
     * Gson can use this no-argument constructor when it builds the object from JSON.
     */
    public FindPointRequest() {
    }

    public String getVisitDay() {
        return visitDay;
    }

    public void setVisitDay(String visitDay) {
        this.visitDay = visitDay;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getBizTypeId() {
        return bizTypeId;
    }

    public void setBizTypeId(String bizTypeId) {
        this.bizTypeId = bizTypeId;
    }

    public String getCoreLON() {
        return coreLON;
    }

    public void setCoreLON(String coreLON) {
        this.coreLON = coreLON;
    }

    public String getCoreLAT() {
        return coreLAT;
    }

    public void setCoreLAT(String coreLAT) {
        this.coreLAT = coreLAT;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAbcId() {
        return abcId;
    }

    public void setAbcId(String abcId) {
        this.abcId = abcId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return County;
    }

    /**
     * The parameter is lowercase county while the field is County, so the bare assignment has no
     * name clash.
     */
    public void setCounty(String county) {
        County = county;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getId() {
        return id;
    }


    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setId(String id) {
        this.id = id;
    }

}
