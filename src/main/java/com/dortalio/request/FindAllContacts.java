/*
 * Holds the filter values for a contact search. Gson writes each String field out under its
 * @SerializedName key, next to whatever BaseRequest adds. Fields the caller never sets stay null,
 * and Gson leaves them out of the JSON by default, so only the chosen filters are sent.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindAllContacts extends BaseRequest {
    @SerializedName("SearchText")
    private String searchText;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("TypeCode")
    private String typeCode;
    @SerializedName("JobId")
    private String jobId;

    public FindAllContacts() {
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getJobId() {

        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
