package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindInitSoRequest extends BaseRequest {
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("OldPointId")
    private String oldPointId;
    @SerializedName("SearchText")
    private String searchText;
    @SerializedName("CategoryId")
    private String categoryId;

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setOldPointId(String oldPointId) {
        this.oldPointId = oldPointId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
