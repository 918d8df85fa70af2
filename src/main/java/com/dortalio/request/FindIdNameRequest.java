package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindIdNameRequest extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("FormCode")
    private String formCode;
    @SerializedName("SearchText")
    private String searchText;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
