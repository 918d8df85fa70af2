package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class SaveCompleteRequest extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Brand")
    private String brand;
    @SerializedName("Spec")
    private String spec;
    @SerializedName("UOM")
    private String uOM;
    @SerializedName("Remark")
    private String remark;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setuOM(String uOM) {
        this.uOM = uOM;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
