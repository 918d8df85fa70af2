package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindOrderApproveRequest extends BaseRequest {
    @SerializedName("Auth")
    private String auth;
    @SerializedName("SearchText")
    private String searchText;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
