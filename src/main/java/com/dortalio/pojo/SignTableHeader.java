package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignTableHeader {
    @SerializedName("Employee")
    private String employee;
    @SerializedName("OrgFullName")
    private String orgFullName;
    @SerializedName("SignList")
    private List<SignTableInfo> signList;

    public String getEmployee() {
        return employee;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public List<SignTableInfo> getSignList() {
        return signList;
    }
}
