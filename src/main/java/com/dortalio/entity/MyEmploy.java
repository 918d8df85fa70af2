package com.dortalio.entity;

public class MyEmploy {
    private String id;
    private String name;
    private String phone;
    private int lat;
    private int lon;
    private String address;
    private String time;
    private String LAT;
    private String LON;

    public MyEmploy(String id, String name, String phone, int lat, int lon, String address,
            String time, String LAT, String LON) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.time = time;
        this.LAT = LAT;
        this.LON = LON;
    }
}
