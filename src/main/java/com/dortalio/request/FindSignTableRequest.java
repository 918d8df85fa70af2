package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindSignTableRequest extends BaseRequest {
    @SerializedName("DocDateMin")
    private String docDateMin;
    @SerializedName("DocDateMax")
    private String docDateMax;
    @SerializedName("SearchText")
    private String searchText;

    public void setDocDateMin(String docDateMin) {
        this.docDateMin = docDateMin;
    }

    public void setDocDateMax(String docDateMax) {
        this.docDateMax = docDateMax;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
