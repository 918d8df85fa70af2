package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class InitStockRequest extends BaseRequest {
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("SearchText")
    private String searchText;

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
