package com.dortalio.entity;

public class SignData {
    private String id;
    private String employId;
    private String time;
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String county;
    private String address;
    private String signType;
    private String status;
    private String v;
    private String stay;
    private String model;
    private String baiduAddr;
    private String gaodeAddr;
    private String simModel;
    private String mobileModel;
    private String isEqual;
    private String gaodeLAT;
    private String gaodeLON;
    private String gdRadius;
    private String bdRadius;
    private String inOut;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployId() {
        return employId;
    }

    public void setEmployId(String employId) {
        this.employId = employId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getStay() {
        return stay;
    }

    public void setStay(String stay) {
        this.stay = stay;
    }

    public String getModel() {
        return model;
    }

    public String getBaiduAddr() {
        return baiduAddr;
    }

    public String getGaodeAddr() {
        return gaodeAddr;
    }

    public String getSimModel() {
        return simModel;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getIsEqual() {
        return isEqual;
    }

    public String getGaodeLAT() {
        return gaodeLAT;
    }

    public String getGaodeLON() {
        return gaodeLON;
    }

    public String getGdRadius() {
        return gdRadius;
    }

    public String getBdRadius() {
        return bdRadius;
    }

    public String getInOut() {
        return inOut;
    }
}
