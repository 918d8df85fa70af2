package com.dortalio.pojo.mall;

import com.google.gson.annotations.SerializedName;

public class Shop {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("range")
    private String range;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRange() {
        return range;
    }
}
