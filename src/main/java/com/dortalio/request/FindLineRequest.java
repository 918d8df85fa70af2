package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindLineRequest extends BaseRequest {
    @SerializedName("SearchText")
    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
