package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindLineItemRequest extends BaseRequest {
    @SerializedName("LineId")
    private String lineId;
    @SerializedName("SearchText")
    private String searchText;

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
