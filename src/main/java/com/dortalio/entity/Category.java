package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("Id")
    private String id;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("CategoryName")
    private String name;
    @SerializedName("Amount")
    private String num;
    @SerializedName("Price")
    private String price;
    @SerializedName("SalePrice")
    private String salePrice;
    @SerializedName("FixPrice")
    private String fixPrice;
    @SerializedName("FixTotal")
    private String fixTotal;
    @SerializedName("TotalMoney")
    private String totalMoney;
    @SerializedName("UOM")
    private String uom;
    @SerializedName("UOMId")
    private String uOMId;
    @SerializedName("Desc")
    private String desc;
    private int groupPosition;

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(String fixPrice) {
        this.fixPrice = fixPrice;
    }

    public String getFixTotal() {
        return fixTotal;
    }

    public void setFixTotal(String fixTotal) {
        this.fixTotal = fixTotal;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getuOMId() {
        return uOMId;
    }

    public void setuOMId(String uOMId) {
        this.uOMId = uOMId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
