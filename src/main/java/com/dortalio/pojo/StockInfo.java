package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockInfo {
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("Spec")
    private String spec;
    @SerializedName("UOM")
    private String uOM;
    @SerializedName("Item")
    private List<StockInfoItem> item;
    private String open;
    private boolean ordering;

    public String getProductName() {
        return productName;
    }

    public String getSpec() {
        return spec;
    }

    public String getUOM() {
        return uOM;
    }

    public List<StockInfoItem> getItem() {
        return item;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public boolean isOrdering() {
        return ordering;
    }
}
