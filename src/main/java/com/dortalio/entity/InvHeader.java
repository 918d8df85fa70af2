package com.dortalio.entity;

public class InvHeader {
    private String id;
    private String pointId;
    private String pointName;
    private String docDate;
    private String address;
    private String longitude;
    private String latitude;
    private String province;
    private String city;
    private String county;

    public String getId() {
        return id;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public String getDocDate() {
        return docDate;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }
}
