package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class LineHeader {
    @SerializedName("Id")
    private String id;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("MobilePhone")
    private String mobilePhone;
    @SerializedName("Org")
    private String org;
    @SerializedName("BeginDate")
    private String beginDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("PlanPoint")
    private String planPoint;
    @SerializedName("PlanVisit")
    private String planVisit;
    @SerializedName("Visit")
    private String visit;
    @SerializedName("VisitPoint")
    private String visitPoint;
    @SerializedName("InvalidVisit")
    private String invalidVisit;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmployee() {
        return employee;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getOrg() {
        return org;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPlanPoint() {
        return planPoint;
    }

    public String getPlanVisit() {
        return planVisit;
    }

    public String getVisit() {
        return visit;
    }

    public String getVisitPoint() {
        return visitPoint;
    }

    public String getInvalidVisit() {
        return invalidVisit;
    }
}
