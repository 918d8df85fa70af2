/*
 * Gathers the filters for a visit-list query, next to whatever BaseRequest contributes. Each
 * filter is a String that Gson serializes under its @SerializedName key. Unset filters remain null
 * and Gson omits them by default. So a request with only pointId set sends just "PointId" plus any
 * base fields.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindVisitListRequest extends BaseRequest {
    /**
     * The Java name is bigTypeId but the JSON key is "BizTypeId", and getBigTypeId and
     * setBigTypeId are its accessors. Renaming the field does not change the wire key while the
     * annotation stays.
     */
    @SerializedName("BizTypeId")
    private String bigTypeId;
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("ChannelId")
    private String channelId;
    @SerializedName("AbcId")
    private String abcId;
    @SerializedName("StatusId")
    private String statusId;
    @SerializedName("SearchText")
    private String searchText;
    /**
     * DocDate is a String, so the date format is whatever the caller puts in.
     */
    @SerializedName("DocDate")
    private String docDate;
    /**
     * SpanMin and SpanMax are sent as text. Any numeric check, or any check that one is not larger
     * than the other, is left to the caller or the receiver.
     */
    @SerializedName("SpanMin")
    private String spanMin;
    @SerializedName("SpanMax")
    private String spanMax;
    @SerializedName("PointId")
    private String pointId;

    public FindVisitListRequest() {
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getProvince() {
        return province;
    }

    public String getBigTypeId() {
        return bigTypeId;
    }

    public void setBigTypeId(String bigTypeId) {
        this.bigTypeId = bigTypeId;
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
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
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

    public String getSpanMin() {
        return spanMin;
    }

    public void setSpanMin(String spanMin) {
        this.spanMin = spanMin;
    }

    public String getSpanMax() {
        return spanMax;
    }

    public void setSpanMax(String spanMax) {
        this.spanMax = spanMax;
    }
}
