package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindAreaRequest extends BaseRequest {
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Town")
    private String town;
    @SerializedName("Level")
    private String level;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
