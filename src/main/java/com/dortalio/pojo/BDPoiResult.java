package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BDPoiResult {
    // Baidu geocoder v2 keys.
    @SerializedName("formatted_address")
    private String address;
    @SerializedName("addressComponent")
    private BDAddressComponent addressComponent;
    @SerializedName("pois")
    private List<BDPoi> pois;

    public String getAddress() {
        return address;
    }

    public BDAddressComponent getAddressComponent() {
        return addressComponent;
    }

    public List<BDPoi> getPois() {
        return pois;
    }
}
