package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dot implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("DotId")
    private String dotId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Info")
    private String info;
    @SerializedName("IDecimal")
    private String iDecimal;
    @SerializedName("InputMode")
    private String inputMode;
    @SerializedName("IsOk")
    private String isOk;
    @SerializedName("IsNull")
    private String isNull;
    @SerializedName("IsPhoto")
    private String isPhoto;
    @SerializedName("Enums")
    private List<OpcEnum> enums;
    @SerializedName("Dot")
    private List<Dot> dot;
    @SerializedName("Images")
    private List<Image> images;
    @SerializedName("SelectEnumId")
    private String selectEnumId;
    @SerializedName("SelectEnum")
    private String selectEnum;
    @SerializedName("ParentNodeId")
    private String parentNodeId;
    @SerializedName("Category")
    private String category;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("Form")
    private String form;
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("IsShowForm")
    private String isShowForm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDotId() {
        return dotId;
    }

    public void setDotId(String dotId) {
        this.dotId = dotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getiDecimal() {
        return iDecimal;
    }

    public void setiDecimal(String iDecimal) {
        this.iDecimal = iDecimal;
    }

    public String getInputMode() {
        return inputMode;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public String getIsOk() {
        return isOk;
    }

    public void setIsOk(String isOk) {
        this.isOk = isOk;
    }

    public String getIsNull() {
        return isNull;
    }

    public String getIsPhoto() {
        return isPhoto;
    }

    public List<OpcEnum> getEnums() {
        return enums;
    }

    public List<Dot> getDot() {
        return dot;
    }

    public void setDot(List<Dot> dot) {
        this.dot = dot;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getSelectEnumId() {
        return selectEnumId;
    }

    public void setSelectEnumId(String selectEnumId) {
        this.selectEnumId = selectEnumId;
    }

    public String getSelectEnum() {
        return selectEnum;
    }

    public String getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(String parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setIsShowForm(String isShowForm) {
        this.isShowForm = isShowForm;
    }
}
