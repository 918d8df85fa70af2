package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.SingleVisitInfo;

import java.util.List;

/**
 * One visit record as visitserver/Find and FindAll return it.
 */
public class SaveVisitRequest extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("Point")
    private String point;
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("PointAddr")
    private String pointAddr;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("EnterDate")
    private String enterDate;
    @SerializedName("LeaveDate")
    private String leaveDate;
    @SerializedName("LeaveAddr")
    private String leaveAddr;
    @SerializedName("SpanTime")
    private String spanTime;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("NextPlan")
    private String nextPlan;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("OrgFullName")
    private String orgFullName;
    @SerializedName("LinkPerson")
    private String linkPerson;
    @SerializedName("TelePhone")
    private String telePhone;
    @SerializedName("Address")
    private String address;
    @SerializedName("Items")
    private List<SingleVisitInfo> items;

    public String getId() {
        return id;
    }

    public String getPoint() {
        return point;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointAddr() {
        return pointAddr;
    }

    public String getDocDate() {
        return docDate;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getLeaveAddr() {
        return leaveAddr;
    }

    public String getSpanTime() {
        return spanTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public String getEmployee() {
        return employee;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public String getLinkPerson() {
        return linkPerson;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public String getAddress() {
        return address;
    }

    public List<SingleVisitInfo> getItems() {
        return items;
    }
}
