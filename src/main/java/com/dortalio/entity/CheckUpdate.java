package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

public class CheckUpdate {
    @SerializedName("Version")
    private String version;
    @SerializedName("Uri")
    private String uri;
    @SerializedName("Info")
    private String info;

    public String getVersion() {
        return version;
    }

    public String getUri() {
        return uri;
    }

    public String getInfo() {
        return info;
    }
}
