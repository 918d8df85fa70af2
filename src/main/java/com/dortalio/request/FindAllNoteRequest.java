package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindAllNoteRequest extends BaseRequest {
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("DocType")
    private String docType;
    @SerializedName("SearchText")
    private String searchText;
    @SerializedName("PreDate")
    private String preDate;

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }
}
