package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindInComeRequest extends BaseRequest {
    @SerializedName("DocDateMin")
    private String docDateMin;
    @SerializedName("DocDateMax")
    private String docDateMax;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("SearchText")
    private String searchText;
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
    @SerializedName("LineId")
    private String lineId;
    @SerializedName("Sort")
    private String sort;

    public void setDocDateMin(String docDateMin) {
        this.docDateMin = docDateMin;
    }

    public void setDocDateMax(String docDateMax) {
        this.docDateMax = docDateMax;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAbcId(String abcId) {
        this.abcId = abcId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
