package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class LineItem {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Address")
    private String address;
    @SerializedName("PlanVisit")
    private String planVisit;
    @SerializedName("Visit")
    private String visit;
    @SerializedName("InvalidVisit")
    private String invalidVisit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPlanVisit() {
        return planVisit;
    }

    public String getVisit() {
        return visit;
    }

    public String getInvalidVisit() {
        return invalidVisit;
    }
}
