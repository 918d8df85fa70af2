package com.dortalio.entity;

public class PointVisit {
    private String address;
    private String channelId;
    private String description;
    private String province;
    private String city;
    private String county;
    private String longitude;
    private String latitude;
    private String pointId;

    public PointVisit(String address, String channelId, String description, String province,
            String city, String county, String longitude, String latitude, String pointId) {
        this.address = address;
        this.channelId = channelId;
        this.description = description;
        this.province = province;
        this.city = city;
        this.county = county;
        this.longitude = longitude;
        this.latitude = latitude;
        this.pointId = pointId;
    }

    public String getAddress() {
        return address;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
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

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getPointId() {
        return pointId;
    }
}
