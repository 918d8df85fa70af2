package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindTrackRequest extends BaseRequest {
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("IsCurrent")
    private String isCurrent;
    @SerializedName("SignType")
    private String signType;
    @SerializedName("SearchText")
    private String searchText;

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
