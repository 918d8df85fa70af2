package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class StockInfoItem {
    @SerializedName("Id")
    private String id;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("Price")
    private String price;
    @SerializedName("ValidDate")
    private String validDate;
    @SerializedName("SpanDate")
    private String spanDate;
    @SerializedName("Column")
    private String column;
    @SerializedName("ColumnType")
    private String columnType;
    private int groupPosition;
    private boolean lastDate;

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getSpanDate() {
        return spanDate;
    }

    public void setSpanDate(String spanDate) {
        this.spanDate = spanDate;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public boolean isLastDate() {
        return lastDate;
    }

    public void setLastDate(boolean lastDate) {
        this.lastDate = lastDate;
    }
}
