package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.Image;

import java.util.List;

public class SaveSignRequest extends BaseRequest {
    @SerializedName("Type")
    private String type;
    @SerializedName("DateTime")
    private String dateTime;
    @SerializedName("Address")
    private String address;
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Model")
    private String model;
    @SerializedName("BaiduAddr")
    private String baiduAddr;
    @SerializedName("GaodeAddr")
    private String gaodeAddr;
    @SerializedName("SimModel")
    private String simModel;
    @SerializedName("MobileModel")
    private String mobileModel;
    @SerializedName("Info")
    private String info;
    @SerializedName("InOut")
    private String inOut;
    @SerializedName("Image")
    private List<Image> image;

    public void setType(String type) {
        this.type = type;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getlAT() {
        return lAT;
    }

    public void setlAT(String lAT) {
        this.lAT = lAT;
    }

    public String getlON() {
        return lON;
    }

    public void setlON(String lON) {
        this.lON = lON;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBaiduAddr(String baiduAddr) {
        this.baiduAddr = baiduAddr;
    }

    public void setGaodeAddr(String gaodeAddr) {
        this.gaodeAddr = gaodeAddr;
    }

    public void setSimModel(String simModel) {
        this.simModel = simModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }
}
