package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class SoHeader {
    @SerializedName("Id")
    private String id;
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("PointName")
    private String pointName;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("Org")
    private String org;
    @SerializedName("Status")
    private String status;
    @SerializedName("TotalMoney")
    private String totalMoney;
    @SerializedName("Description")
    private String description;

    public String getId() {
        return id;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public String getDocDate() {
        return docDate;
    }

    public String getEmployee() {
        return employee;
    }

    public String getOrg() {
        return org;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getDescription() {
        return description;
    }
}
