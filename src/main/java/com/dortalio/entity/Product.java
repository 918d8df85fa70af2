package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {
    @SerializedName("Id")
    private String id;
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("Category")
    private String category;
    @SerializedName("Spec")
    private String spec;
    @SerializedName("Uom")
    private String uom;
    @SerializedName("Price")
    private String price;
    @SerializedName("PriceList")
    private List<ChannelPrice> priceList;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public String getSpec() {
        return spec;
    }

    public String getUom() {
        return uom;
    }

    public String getPrice() {
        return price;
    }

    public List<ChannelPrice> getPriceList() {
        return priceList;
    }
}
