package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

public class EmployeeCc {
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("EmployeeName")
    private String employeeName;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("Tel")
    private String tel;

    public EmployeeCc() {
    }

    public EmployeeCc(String employeeId, String employeeName, String tel) {
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.tel = tel;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getTel() {
        return tel;
    }
}
